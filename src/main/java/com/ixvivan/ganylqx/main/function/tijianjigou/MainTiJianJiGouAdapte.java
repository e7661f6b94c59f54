/*
 * Adapter that binds each organisation row: a picture loaded through ImageLoader, the name,
 * labelled phone, QQ, WeChat and website lines, and a button that opens that organisation's
 * package screen with its t_id. Row views are inflated once, their children are kept in a
 * ViewHolder stored as the view's tag, and recycled views reuse that holder. getItem returns null
 * and getItemId returns 0 for every position.
 */
package com.ixvivan.ganylqx.main.function.tijianjigou;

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
import com.ixvivan.ganylqx.utils.Organs;

import java.util.ArrayList;

public class MainTiJianJiGouAdapte extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference, so its size at call time is what getCount reports.
	 */
	private ArrayList<Organs.Res.ListDates> listDates;
	private Context context;
	public MainTiJianJiGouAdapte(Context context,ArrayList<Organs.Res.ListDates> listDates) {
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.listDates=listDates;
	}

	@Override
	public int getCount() {
		return listDates.size();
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
		// Only a newly inflated row looks up its children; a recycled row already carries its
		// holder in the tag.
		if (convertView==null) {
			ViewHolder vHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_main_tijianjigou, null);
			
			vHolder.btn_main_tijianjigou_taocan=(ImageButton) convertView.findViewById(R.id.btn_main_tijianjigou_taocan);
			vHolder.iv_tijianjigou_img=(ImageView) convertView.findViewById(R.id.iv_tijianjigou_img);
			vHolder.tv_tijianjigou_name=(TextView) convertView.findViewById(R.id.tv_tijianjigou_name);
			vHolder.tv_tijianjigou_tel=(TextView) convertView.findViewById(R.id.tv_tijianjigou_tel);
			vHolder.tv_tijianjigou_qq=(TextView) convertView.findViewById(R.id.tv_tijianjigou_qq);
			vHolder.tv_tijianjigou_weixin=(TextView) convertView.findViewById(R.id.tv_tijianjigou_weixin);
			vHolder.tv_tijianjigou_web=(TextView) convertView.findViewById(R.id.tv_tijianjigou_web);
						
			convertView.setTag(vHolder);
			
		}
		ViewHolder vHolder=(ViewHolder) convertView.getTag();
		
		// The picture is loaded from the row's t_pic address into the holder's image view.
		ImageLoader.getInstance().displayImage(listDates.get(position).getT_pic(), vHolder.iv_tijianjigou_img);
		vHolder.tv_tijianjigou_name.setText(listDates.get(position).getT_name());
		// Each contact line puts a label in front of the value, for example "电话：" before the phone
		// number.
		vHolder.tv_tijianjigou_tel.setText("电话："+listDates.get(position).getT_tel());
		vHolder.tv_tijianjigou_qq.setText("QQ："+listDates.get(position).getT_qq());
		vHolder.tv_tijianjigou_weixin.setText("微信："+listDates.get(position).getT_weixin());
		vHolder.tv_tijianjigou_web.setText("网站："+listDates.get(position).getT_website());
		
		//套餐
		vHolder.btn_main_tijianjigou_taocan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MainTiJianJiGouTaoCanActivity.class);
				intent.putExtra("t_id", listDates.get(position).getT_id());
				context.startActivity(intent);				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's child views, so binding does not repeat findViewById.
	 */
	class ViewHolder{
		ImageButton btn_main_tijianjigou_taocan;
		ImageView iv_tijianjigou_img;
		TextView tv_tijianjigou_name;
				TextView tv_tijianjigou_tel;
		TextView tv_tijianjigou_qq;
		TextView tv_tijianjigou_weixin;
		TextView tv_tijianjigou_web;
	}

}
