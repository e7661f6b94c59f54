/*
 * Renders product records from an AllPros result list as rows built from item_main_productcenter,
 * each with an image loaded by Universal Image Loader and seven text fields. The constructor keeps
 * the caller's ArrayList by reference, so getCount and getView read its current contents. getView
 * inflates a row only when none is recycled, caches its eight child views in a ViewHolder tag,
 * then fills them from the record at the requested position.
 */
package com.ixvivan.ganylqx.productcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.utils.AllPros;

import java.util.ArrayList;

public class ProductCenterAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Shared with the caller and read directly by getCount and getView, so it must be non-null and
	 * match what the list view was last told about its size.
	 */
	ArrayList<AllPros.Res.ListDates> allPros_list;
	public ProductCenterAdapte(Context context,
			ArrayList<AllPros.Res.ListDates> allPros_list ){
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allPros_list=allPros_list;
	}
	@Override
	public int getCount() {
		
		return allPros_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// No item object is exposed for any position; getView reads the record from allPros_list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// The eight findViewById lookups happen once per inflated row; recycled rows get the same
		// holder back from the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_main_productcenter, null);
			viewHolder.iv_productcenter=(ImageView) convertView.findViewById(R.id.iv_productcenter);
			viewHolder.tv_productcenter_name=(TextView) convertView.findViewById(R.id.tv_productcenter_name);
			viewHolder.tv_productcenter_price=(TextView) convertView.findViewById(R.id.tv_productcenter_price);			
			viewHolder.tv_productcenter_number=(TextView) convertView.findViewById(R.id.tv_productcenter_number);
			viewHolder.tv_productcenter_brand=(TextView) convertView.findViewById(R.id.tv_productcenter_brand);
			viewHolder.tv_productcenter_unit=(TextView) convertView.findViewById(R.id.tv_productcenter_unit);
			viewHolder.tv_productcenter_points=(TextView) convertView.findViewById(R.id.tv_productcenter_points);
			viewHolder.tv_productcenter_weight=(TextView) convertView.findViewById(R.id.tv_productcenter_weight);

			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The shared ImageLoader singleton does the image loading and must be initialised before
		// the first row is drawn.
		ImageLoader.getInstance().displayImage(allPros_list.get(position).getP_pic(),
				viewHolder.iv_productcenter);
		viewHolder.tv_productcenter_name.setText(allPros_list.get(position).getP_title());
		// Each label puts a fixed caption or the currency sign before the getter's value, for
		// example a price of 25 shows "￥25". String concatenation turns a null value into the text
		// "null".
		viewHolder.tv_productcenter_price.setText("￥"+allPros_list.get(position).getP_price());
		viewHolder.tv_productcenter_number.setText("编号:"+allPros_list.get(position).getP_id());
		viewHolder.tv_productcenter_brand.setText("品牌:"+allPros_list.get(position).getP_brand());
		viewHolder.tv_productcenter_unit.setText("单位:"+allPros_list.get(position).getP_unit());
		viewHolder.tv_productcenter_points.setText("积分:"+allPros_list.get(position).getP_jifen());
		viewHolder.tv_productcenter_weight.setText("重量:"+allPros_list.get(position).getP_weight());
		return convertView;
	}
	class ViewHolder{
		ImageView iv_productcenter;
		TextView tv_productcenter_name;
		TextView tv_productcenter_price;
		TextView tv_productcenter_number;
		TextView tv_productcenter_brand;
		TextView tv_productcenter_unit;
		TextView tv_productcenter_points;
		TextView tv_productcenter_weight;
	}

}
