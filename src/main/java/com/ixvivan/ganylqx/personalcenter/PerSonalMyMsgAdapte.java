/*
 * Binds each message string to the tv_msg_context TextView of an item_personal_mymsg row, reusing
 * inflated rows through a ViewHoler kept in the view tag. getItem always returns null and
 * getItemId always returns 0, so only getCount and getView carry data.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;

import java.util.ArrayList;

/**
 * 我的消息列表适配器
 */
public class PerSonalMyMsgAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> msgList;

	public PerSonalMyMsgAdapte(Context context, ArrayList<String> msgList) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null; it is read live, so later changes
		// show after notifyDataSetChanged.
		return msgList.size();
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
		ViewHoler viewHoler;
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_personal_mymsg, null);
			viewHoler.tv_msg_context = (TextView) convertView.findViewById(R.id.tv_msg_context);
			convertView.setTag(viewHoler);
		}
		// Read back from the tag on both paths, so new and recycled rows are bound the same way.
		viewHoler = (ViewHoler) convertView.getTag();
		viewHoler.tv_msg_context.setText(msgList.get(position));
		return convertView;
	}

	class ViewHoler {
		TextView tv_msg_context;
	}
}
