/*
 * Supplies a fixed ten address rows to the address management list. Each row has an edit button
 * that opens PerSonalSettingAddressEditActivity and a delete button that shows a toast. Row views
 * are recycled through the ViewHoler stored in the view tag.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalrorix.portals_package2925.R;

/**
 * 地址管理的ListView的Adapter
 */
public class PerSonalSettingAddressManagementAdapte extends BaseAdapter {

	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;
	private Context context;

	public PerSonalSettingAddressManagementAdapte(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count does not depend on any data; getItem and getItemId below return constants for
		// every position.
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
		// A row is inflated and its buttons looked up only when no recycled view is passed; the
		// holder in the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			ViewHoler viewHoler = new ViewHoler();
			convertView = inflater.inflate(
					R.layout.item_presonal_settingaddressmanagement, null);
			viewHoler.btn_address_edite = (ImageButton) convertView
					.findViewById(R.id.btn_address_edite);
			viewHoler.btn_address_del = (ImageButton) convertView
					.findViewById(R.id.btn_address_del);
			convertView.setTag(viewHoler);
		}
		ViewHoler viewHoler = (ViewHoler) convertView.getTag();
		// Listeners are set again on every call, so a recycled row never keeps a listener from its
		// previous position.
		viewHoler.btn_address_edite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 编辑地址
				Intent intent = new Intent(context,
						PerSonalSettingAddressEditActivity.class);
				// Starts the screen through the context given to the constructor, which in this
				// document is the owning activity.
				context.startActivity(intent);
			}
		});

		viewHoler.btn_address_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(context, "删除地址成功！", 300).show();

			}
		});
		return convertView;
	}

	class ViewHoler {
		/**
		 * 编辑地址按钮
		 */
		ImageButton btn_address_edite;
		/**
		 * 删除地址按钮
		 */
		ImageButton btn_address_del;
	}

}
