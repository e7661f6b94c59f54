/*
 * Turns the shared list of Chat rows into list items, one inflated item_chat view per row,
 * recycled through a ViewHolder kept in the view's tag. The list is the same object the chat
 * screen appends to, so a notifyDataSetChanged call after an add is enough to show the new row;
 * getCount reads its size each time.
 */
package com.ixvivan.ganylqx.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;

import java.util.ArrayList;

public class ChatAdapte extends BaseAdapter {
	private ArrayList<Chat> chat;
	private LayoutInflater inflater;

	public ChatAdapte(ArrayList<Chat> chat, Context context) {
		super();
		this.chat = chat;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return chat.size();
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
		ViewHolder vh = null;
		// A fresh view is inflated and its five child views are looked up once; recycled views
		// reuse the holder stored in their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chat, null);
			vh.tv_customer_msg = (TextView) convertView
					.findViewById(R.id.tv_customer_msg);
			vh.tv_people_msg = (TextView) convertView
					.findViewById(R.id.tv_people_msg);
			vh.layout_customer = (RelativeLayout) convertView
					.findViewById(R.id.layout_customer);
			vh.layout_people = (RelativeLayout) convertView
					.findViewById(R.id.layout_people);
			vh.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		// Both branches set both layouts and the spinner explicitly, because a recycled view still
		// carries the visibility of whatever row used it before.
		if (chat.get(position).isIsserver()) {
			vh.layout_customer.setVisibility(View.VISIBLE);
			vh.layout_people.setVisibility(View.GONE);
			vh.tv_customer_msg.setText(chat.get(position).getChat());
		} else {
			vh.layout_customer.setVisibility(View.GONE);
			vh.layout_people.setVisibility(View.VISIBLE);
			vh.tv_people_msg.setText(chat.get(position).getChat());
		}
		if (chat.get(position).isSuccess()) {

			vh.progressBar1.setVisibility(View.GONE);
		} else {
			vh.progressBar1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_people_msg, tv_customer_msg;
		RelativeLayout layout_customer, layout_people;

		ProgressBar progressBar1;
	}

}
