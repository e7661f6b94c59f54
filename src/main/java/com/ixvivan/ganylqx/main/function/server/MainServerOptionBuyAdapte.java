/*
 * A list adapter that always reports ten rows, each inflated from the option-buy item layout and
 * showing no per-position data. Every row's image button starts MainTiJianJiGouTaoCanActivity from
 * the stored context. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouTaoCanActivity;

public class MainServerOptionBuyAdapte extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	
	

	/**
	 * The context is kept both to get the inflater and to start the activity when a row's button
	 * is clicked.
	 */
	public MainServerOptionBuyAdapte(Context context ){
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.context = context;
	}


	@Override
	public int getCount() {
		// The count is fixed at ten and does not depend on any data; getView ignores position, so
		// all ten rows look alike.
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
		
		ViewHolder vHolder=null;
		if(convertView==null){
			vHolder=new ViewHolder();
			// Inflation happens only when no recycled view is offered; reused views get their
			// holder back from the tag.
			convertView=inflater.inflate(R.layout.item_main_server_optionbuy, null);
			
			vHolder.btn_main_server_taocan=(ImageButton) convertView.findViewById(R.id.btn_main_server_taocan);
			
			convertView.setTag(vHolder);
			
		}
		vHolder=(ViewHolder) convertView.getTag();
		// The listener is set on every bind, including recycled rows, replacing any earlier one.
		vHolder.btn_main_server_taocan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context,MainTiJianJiGouTaoCanActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private ImageButton btn_main_server_taocan;
	
		
	}
	


}
