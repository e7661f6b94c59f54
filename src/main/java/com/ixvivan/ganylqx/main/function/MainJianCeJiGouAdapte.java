/*
 * Binds each organization row to the item_main_jiancejigou layout: the picture is loaded by
 * ImageLoader from t_pic, followed by the name, phone, QQ, WeChat and website texts. The adapter
 * reads directly from the list the activity passes in, so getCount follows that list's size.
 * getItem and getItemId return fixed values (null and 0), and the activity resolves row clicks
 * from its own list instead.
 */
package com.ixvivan.ganylqx.main.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.utils.Organs;

import java.util.ArrayList;

/**
 * 检测机构父类适配器
 * */
public class MainJianCeJiGouAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list object itself is stored, not a copy.
	 */
	private ArrayList<Organs.Res.ListDates> jcOrgans_list;
	public MainJianCeJiGouAdapte(Context context,ArrayList<Organs.Res.ListDates> jcOrgans_list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.jcOrgans_list = jcOrgans_list;
	}
	@Override
	public int getCount() {
		return jcOrgans_list.size();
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
		// The row is inflated and its six views are cached in a ViewHorld tag only once; recycled
		// rows skip the lookups and reuse the tag.
		if(convertView == null){
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.item_main_jiancejigou, null);
			viewHorld.iv_jiancejigou_pic = (ImageView) convertView.findViewById(R.id.iv_jiancejigou_pic);
			viewHorld.tv_jiancejigou_name = (TextView) convertView.findViewById(R.id.tv_jiancejigou_name);
			viewHorld.tv_jiancejigou_tel = (TextView) convertView.findViewById(R.id.tv_jiancejigou_tel);
			viewHorld.tv_jiancejigou_qq = (TextView) convertView.findViewById(R.id.tv_jiancejigou_qq);
			viewHorld.tv_jiancejigou_brand = (TextView) convertView.findViewById(R.id.tv_jiancejigou_brand);
			viewHorld.tv_jiancejigou_web = (TextView) convertView.findViewById(R.id.tv_jiancejigou_web);
			convertView.setTag(viewHorld);
		}
			viewHorld = (ViewHorld) convertView.getTag();
			// Every field is set again on each call, because a recycled view still shows the
			// previous row's values.
			ImageLoader.getInstance().displayImage(jcOrgans_list.get(position).getT_pic(), viewHorld.iv_jiancejigou_pic);
			viewHorld.tv_jiancejigou_name.setText(jcOrgans_list.get(position).getT_name());
			viewHorld.tv_jiancejigou_tel.setText("电话："+jcOrgans_list.get(position).getT_tel());
			viewHorld.tv_jiancejigou_qq.setText("QQ："+jcOrgans_list.get(position).getT_qq());
			// The view named brand shows the WeChat field.
			viewHorld.tv_jiancejigou_brand.setText("微信："+jcOrgans_list.get(position).getT_weixin());
			viewHorld.tv_jiancejigou_web.setText("网址："+jcOrgans_list.get(position).getT_website());
		
		return convertView;
	}

	class ViewHorld{
		ImageView iv_jiancejigou_pic;
		TextView tv_jiancejigou_name;
		TextView tv_jiancejigou_tel;
		TextView tv_jiancejigou_qq;
		TextView tv_jiancejigou_brand;
		TextView tv_jiancejigou_web;
	}
}
