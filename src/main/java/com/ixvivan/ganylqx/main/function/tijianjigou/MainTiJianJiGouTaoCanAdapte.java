/*
 * Adapter for the package grid. Each cell shows a package picture and name, a button that opens
 * the package's details by p_id, and a button that opens ShopListInfoActivity with p_id, the user
 * id, the VIP price and a msg extra. The user id is read once in the constructor from the "user"
 * preferences, so every buy intent built by one adapter carries the same value. Cells are inflated
 * once and their child views kept in a ViewHorld stored as the view's tag.
 */
package com.ixvivan.ganylqx.main.function.tijianjigou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.productcenter.ShopListInfoActivity;
import com.ixvivan.ganylqx.utils.PackageList;

import java.util.ArrayList;

public class MainTiJianJiGouTaoCanAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PackageList.Res> taocan_list;
	private Context context;
	/**
	 * Name of the preferences file that the user id is read from.
	 */
	private final String TAG="user";
	private String u_id;
	public MainTiJianJiGouTaoCanAdapte(Context context,
			ArrayList<PackageList.Res> taocan_list) {
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.taocan_list=taocan_list;
		this.context=context;
		SharedPreferences sp = context.getSharedPreferences(TAG, 0);
		// "1" is used when no u_id is stored.
		u_id = sp.getString("u_id", "1");
	}
	@Override
	public int getCount() {
		// Held by reference; the cell count is the list's size at call time.
		return taocan_list.size();	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a newly inflated cell looks up its children; a recycled cell reuses the holder in
		// its tag.
		if (convertView==null) {
			ViewHorld viewHorld=new ViewHorld();
			convertView=inflater.inflate(R.layout.item_taocan, null);
			
			viewHorld.iv_taocan_show=(ImageView) convertView.findViewById(R.id.iv_taocan_show);
			viewHorld.tv_taocan_name=(TextView) convertView.findViewById(R.id.tv_taocan_name);
			viewHorld.btn_taocan_chakan=(ImageButton) convertView.findViewById(R.id.btn_taocan_chakan);
			viewHorld.btn_taocan_vip=(ImageButton) convertView.findViewById(R.id.btn_taocan_vip);
			
			convertView.setTag(viewHorld);
		}
		ViewHorld viewHorld=(ViewHorld) convertView.getTag();
		
		// The picture is loaded from the package's p_pic address into the cell's image view.
		ImageLoader.getInstance().displayImage(taocan_list.get(position).getP_pic(), viewHorld.iv_taocan_show);
		viewHorld.tv_taocan_name.setText(taocan_list.get(position).getP_name());
		
		//查看套餐
		viewHorld.btn_taocan_chakan.setOnClickListener(new View.OnClickListener() {			
			// Both listeners are reset on each bind and capture position, so a recycled cell acts on
			// its current package.
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MainTiJianJiGouTaoCanDetailsActivity.class);
				intent.putExtra("p_id", taocan_list.get(position).getP_id());
				context.startActivity(intent);
			}
		});
		
		//购买套餐
		viewHorld.btn_taocan_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buy screen receives the package id, the user id read at construction, the
				// VIP price of this package, and a msg of one space.
				Intent intent=new Intent(context,ShopListInfoActivity.class);
				intent.putExtra("p_id", taocan_list.get(position).getP_id());
				intent.putExtra("u_id", u_id);
				intent.putExtra("p_price", taocan_list.get(position).getP_price_vip());
				intent.putExtra("msg", " ");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Caches a cell's image, name and two buttons, so binding does not repeat findViewById.
	 */
	class ViewHorld{
		ImageView iv_taocan_show;
		TextView tv_taocan_name;
		ImageButton btn_taocan_chakan;
		ImageButton btn_taocan_vip;
	}

}
