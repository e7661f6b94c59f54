/*
 * Binds the province's AllCitys list to rows showing a city name and a check mark, using the same
 * item layout as the area adapter. MainGetAllCitysByPidActivity fills the shared list, sets the
 * selection and then notifies this adapter so the rows redraw.
 */
package com.ixvivan.ganylqx.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.utils.AllCitys;

import java.util.ArrayList;

public class MainMyLocationCityAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<AllCitys> listcity;
	/**
	 * -1 never equals a row position, so no city is checked until setSelectedPosition is called.
	 */
	private int location = -1;
	public MainMyLocationCityAdapte(Context context,ArrayList<AllCitys> listcity){
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
		this.listcity = listcity;
	}
	@Override
	public int getCount() {
		return listcity.size();
	}
	@Override
	public Object getItem(int position) {
		// These return null and 0, so the activity indexes listcity itself and doesn't go through
		// these methods.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_mylocation_allcity, null);
			viewHolder.rb_main_mylocation_cheak = (CheckedTextView) convertView.findViewById(R.id.rb_main_mylocation_cheak);
			viewHolder.tv_main_mylocation_cityname = (TextView) convertView.findViewById(R.id.tv_main_mylocation_cityname);
			convertView.setTag(viewHolder);
		}else{
			// Rows that the ListView hands back already carry their holder in the tag, so no new
			// lookup is needed.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_main_mylocation_cityname.setText(listcity.get(position).getS_name());
		// Only the row whose position equals location is checked. Clearing the others matters
		// because a recycled row may still show an old check.
		if (location == position) {
			viewHolder.rb_main_mylocation_cheak.setChecked(true);
		} else {
			viewHolder.rb_main_mylocation_cheak.setChecked(false);
		}
		return convertView;
	}
	public void setSelectedPosition(int position){
		this.location = position;
	}
	class ViewHolder{
		CheckedTextView rb_main_mylocation_cheak;
		TextView tv_main_mylocation_cityname;
	}
}
