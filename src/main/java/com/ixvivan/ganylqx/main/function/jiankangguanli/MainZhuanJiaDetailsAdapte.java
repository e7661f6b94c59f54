/*
 * A BaseAdapter with zero rows. getCount returns 0, so a list never asks it for a view, and the
 * item lookups give null or 0.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 专家详情页只声明了这个适配器的字段，从未创建（设置给列表的是 null），
 * 列表的数据由 MainJanKangGuanLiZhuanJiaMoreAdapte 显示。这里是一个没有行的适配器。
 */
public class MainZhuanJiaDetailsAdapte extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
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
		return convertView;
	}
}
