/*
 * Binds a list of TimeOnline entries to rows of listview_time_item, one row per entry. It uses a
 * view holder kept in each row's tag, so a recycled row skips the findViewById lookups and only
 * gets new text.
 */
package com.ixvivan.ganylqx.personalcenter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.utils.TimeOnline;

/**
 * 物流时间线：每条一行，显示时间和内容
 */
public class TimelineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TimeOnline> list;

	/**
	 * Keeps a reference to the caller's list, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public TimelineAdapter(Context context, ArrayList<TimeOnline> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row take layout params from the list
			// without being added to it here.
			convertView = inflater.inflate(R.layout.listview_time_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.show_time = (TextView) convertView.findViewById(R.id.show_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so a recycled row never keeps text from its previous
		// position.
		viewHolder.show_time.setText(list.get(position).getTime());
		viewHolder.title.setText(list.get(position).getContext());
		return convertView;
	}

	class ViewHolder {
		TextView show_time;
		TextView title;
	}
}
