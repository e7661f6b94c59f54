/*
 * Supplies a fixed number of identical rows inflated from item_main_server_optionbuy, and binds no
 * data to them. Every position shares the same layout, so each row is returned unchanged.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrorix.portals_package2925.R;

/**
 * 更多检测中心：还没有数据，和 MainServerOptionBuyAdapte 一样给出固定十行占位（同一行布局）
 */
public class MainServerJianCeAdapte extends BaseAdapter {

	private LayoutInflater inflater;

	public MainServerJianCeAdapte(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Fixed row count; the list shows this many rows whatever data exists.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled row to offer. A recycled row is returned as
		// it is, because nothing differs from one position to the next.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_server_optionbuy, null);
		}
		return convertView;
	}
}
