/*
 * Binds each package to the item_taocan grid cell: an image and a name, plus two buttons. The view
 * button opens MainJianCeJiGouTaoCanDetailsActivity with the package's p_id. The VIP button opens
 * ShopListInfoActivity with p_id, the u_id read from the "user" preferences when the adapter was
 * built, the VIP price, and a msg of a single space.
 */
package com.ixvivan.ganylqx.main.function;

import android.content.Context;
import android.content.Intent;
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

/**
 * 检测机构套餐适配器
 * */
public class MainJianCeJiGouTaoCanAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PackageList.Res> taocan_list;
	private Context context;
	/**
	 * Name of the preferences file that holds u_id.
	 */
	private final String TAG = "user";
	private String u_id;
	public MainJianCeJiGouTaoCanAdapte(Context context,ArrayList<PackageList.Res> taocan_list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.taocan_list = taocan_list;
		this.context = context;
		// Read once per adapter, with "1" used when no u_id is saved; a later change is seen only
		// by a newly built adapter.
		u_id = context.getSharedPreferences(TAG, 0).getString("u_id","1");
	}
	@Override
	public int getCount() {
		return taocan_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHorld viewHorld;
		// A final copy of position for the click listeners. The listeners are set again on every
		// call, so a recycled cell's buttons act on the row it currently shows.
		final int current = position;
		// The cell is inflated and its four views are cached in a ViewHorld tag only once per new
		// cell.
		if(convertView == null){
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.item_taocan, null);
			viewHorld.iv_taocan_show = (ImageView) convertView.findViewById(R.id.iv_taocan_show);
			viewHorld.tv_taocan_name = (TextView) convertView.findViewById(R.id.tv_taocan_name);
			viewHorld.btn_taocan_chakan = (ImageButton) convertView.findViewById(R.id.btn_taocan_chakan);
			viewHorld.btn_taocan_vip = (ImageButton) convertView.findViewById(R.id.btn_taocan_vip);
			convertView.setTag(viewHorld);
		}
			viewHorld = (ViewHorld) convertView.getTag();
			ImageLoader.getInstance().displayImage(taocan_list.get(position).getP_pic(), viewHorld.iv_taocan_show);
			viewHorld.tv_taocan_name.setText(taocan_list.get(position).getP_name());
			viewHorld.btn_taocan_chakan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MainJianCeJiGouTaoCanDetailsActivity.class);
					// The details screen receives only the package id.
					intent.putExtra("p_id", taocan_list.get(current).getP_id());
					context.startActivity(intent);
				}
			});
			viewHorld.btn_taocan_vip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ShopListInfoActivity.class);
					intent.putExtra("p_id", taocan_list.get(current).getP_id());
					intent.putExtra("u_id", u_id);
					// The VIP price field is what gets passed as p_price.
					intent.putExtra("p_price", taocan_list.get(current).getP_price_vip());
					intent.putExtra("msg", " ");
					context.startActivity(intent);
				}
			});
		return convertView;
	}

	class ViewHorld{
		ImageView iv_taocan_show;
		TextView tv_taocan_name;
		ImageButton btn_taocan_chakan;
		ImageButton btn_taocan_vip;
	}
}
