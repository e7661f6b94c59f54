/*
 * Binds an array of strings to a list, one row per element, each row inflated from
 * item_popuwindow_yuyue with the string shown in its one TextView. A recycled row reuses the
 * ViewHorld cached in its tag, so the lookup by id runs once per row view.
 */
package com.ixvivan.ganylqx.productcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;

public class ListAdapte extends BaseAdapter {
	private String[] list;
	private Context context;
	public ListAdapte(String[] list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// The row count is the array length, so the array passed in must be non-null.
		return list.length;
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
		ViewHorld vHorld=null;
		// A new row is built only when there is no view to recycle; storing its holder as the tag
		// makes later passes take the else branch.
		if (convertView==null) {
			vHorld=new ViewHorld();
			convertView=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_popuwindow_yuyue, null);
			vHorld.tv_yuyue_name=(TextView) convertView.findViewById(R.id.tv_yuyue_name);
			convertView.setTag(vHorld);
		}else{
			vHorld=(ViewHorld) convertView.getTag();
		}
		vHorld.tv_yuyue_name.setText(list[position]);
		return convertView;
	}
	class ViewHorld{
		TextView tv_yuyue_name;
	}
}
