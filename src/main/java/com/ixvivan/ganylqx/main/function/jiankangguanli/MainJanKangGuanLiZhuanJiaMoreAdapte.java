/*
 * Fills a list with article rows from AllByPagesList.Res.ListDates, showing each entry's picture,
 * title and date. It uses the view-holder pattern: rows are inflated from
 * item_main_jiankangguanli_zhuanjia_more only when no view is handed in for reuse, and the holder
 * kept in the row's tag is rebound for each position. The adapter keeps the caller's list
 * reference, so the row count follows that list.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.utils.AllByPagesList;

import java.util.ArrayList;

public class MainJanKangGuanLiZhuanJiaMoreAdapte extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<AllByPagesList.Res.ListDates> allbypages_list;

	public MainJanKangGuanLiZhuanJiaMoreAdapte(Context context, ArrayList<AllByPagesList.Res.ListDates> allbypages_list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allbypages_list = allbypages_list;
	}
	
	@Override
	public int getCount() {
		return allbypages_list.size();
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
		ViewHolder viewHolder = null;
		// Inflating and looking up views only for new rows keeps scrolling cheap; reused rows
		// arrive with their holder already in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_jiankangguanli_zhuanjia_more, null);
			viewHolder.iv_jiankangzhuanjia_img = (ImageView) convertView.findViewById(R.id.iv_jiankangzhuanjia_img);
			viewHolder.tv_jiangkangzhuanjia_title = (TextView) convertView.findViewById(R.id.tv_jiangkangzhuanjia_title);
			viewHolder.tv_jiangkangzhuanjia_jianjie = (TextView) convertView.findViewById(R.id.tv_jiangkangzhuanjia_jianjie);
			convertView.setTag(viewHolder);
		}
		// The holder is always read back from the tag, so new rows and reused rows are bound the
		// same way.
		viewHolder = (ViewHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(allbypages_list.get(position).getN_pic(), viewHolder.iv_jiankangzhuanjia_img);
		viewHolder.tv_jiangkangzhuanjia_title.setText(allbypages_list.get(position).getN_title());
		// The date is shown after the fixed label "发布时间:", so an n_date of X appears as "发布时间:X".
		viewHolder.tv_jiangkangzhuanjia_jianjie.setText("发布时间:"+allbypages_list.get(position).getN_date());
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_jiankangzhuanjia_img;
		TextView tv_jiangkangzhuanjia_title;
		TextView tv_jiangkangzhuanjia_jianjie;
		
	}
}
