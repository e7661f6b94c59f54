/*
 * Fills rows of the item_popuwindow_yuyue layout from a list of DocBySid.Res entries, writing each
 * entry's d_name into the row's single text view. The list reference is kept as passed in, and
 * views are reused through a holder kept in each view's tag.
 */
package com.ixvivan.ganylqx.main.function.yuyue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.utils.DocBySid;

import java.util.ArrayList;

public class MainJianCeYuYueYiShengAdapte extends BaseAdapter{
	private ArrayList<DocBySid.Res> list;
	private Context context;
	public MainJianCeYuYueYiShengAdapte(ArrayList<DocBySid.Res> list,Context context){
		this.list= list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// Requires a non-null list; the row count follows its current size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null here and 0 for ids, so selection code reads the doctor entry from its own
		// list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorld vHorld = null;
		// New rows are inflated only when no view is supplied for reuse; setTag stores the holder
		// that the lookup below reads for every row.
		if(convertView==null){
			vHorld = new ViewHorld();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_popuwindow_yuyue, null);
			vHorld.tv_yuyue_name = (TextView) convertView.findViewById(R.id.tv_yuyue_name);
			convertView.setTag(vHorld);
		}
		vHorld = (ViewHorld) convertView.getTag();
		vHorld.tv_yuyue_name.setText(list.get(position).getD_name());
		return convertView;
	}
	
	class ViewHorld{
		TextView tv_yuyue_name;
	}
}
