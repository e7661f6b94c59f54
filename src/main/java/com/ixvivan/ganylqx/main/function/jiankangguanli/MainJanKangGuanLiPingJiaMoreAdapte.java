/*
 * Fills a list with comment rows from a list of Evaluation.Res.ListDates. getView inflates
 * item_main_jiankangguanli_pingjia_more only when no view is handed in for reuse, and stores the
 * row's views in a ViewHolder kept as the row's tag. Later calls then only rebind the avatar,
 * text, date and rating for the given position. The adapter keeps the reference the caller passed
 * in, so getCount always follows that same list.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.photo.circleimageview.CircleImageView;
import com.ixvivan.ganylqx.utils.Evaluation;

import java.util.ArrayList;

public class MainJanKangGuanLiPingJiaMoreAdapte extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<Evaluation.Res.ListDates> evaluations_list;
	
	public MainJanKangGuanLiPingJiaMoreAdapte(Context context, ArrayList<Evaluation.Res.ListDates> evaluations_list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.evaluations_list = evaluations_list;
	}
	
	@Override
	public int getCount() {
		return evaluations_list.size();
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
		ViewHolder vhHolder = null;
		// A new row is built only when there is no view to reuse; the holder saved with setTag
		// lets reused rows skip findViewById.
		if (convertView == null) {
			vhHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_jiankangguanli_pingjia_more, null);
			vhHolder.iv_dianping_touxiang = (CircleImageView) convertView.findViewById(R.id.iv_dianping_touxiang);
			vhHolder.tv_jiangkangguanlidetails_context = (TextView) convertView.findViewById(R.id.tv_jiangkangguanlidetails_context);
			vhHolder.tv_jiangkangguanlidetails_pingjiashijian = (TextView) convertView.findViewById(R.id.tv_jiangkangguanlidetails_pingjiashijian);
			vhHolder.tv_tetadianping_username = (TextView) convertView.findViewById(R.id.tv_tetadianping_username);
			vhHolder.rb_sitedetail_ratingbar = (RatingBar) convertView.findViewById(R.id.rb_sitedetail_ratingbar);
			convertView.setTag(vhHolder);
		}
		// Both paths read the holder back from the tag, so new rows and reused rows are bound in
		// the same way.
		vhHolder = (ViewHolder) convertView.getTag();
		// ImageLoader loads the avatar from its URL in the background and places it in this row's
		// image view.
		ImageLoader.getInstance().displayImage(evaluations_list.get(position).getP_u_pic(), vhHolder.iv_dianping_touxiang);
		vhHolder.tv_jiangkangguanlidetails_context.setText(evaluations_list.get(position).getP_desc());
		vhHolder.tv_jiangkangguanlidetails_pingjiashijian.setText(evaluations_list.get(position).getP_date());
		//判断是否为null以免转换异常
		if (evaluations_list.get(position).getP_grade() == null) {
			vhHolder.rb_sitedetail_ratingbar.setRating(1f);
		}else{
			// A non-null grade such as "4" shows 4.0 stars, while a null grade falls back to one
			// star.
			vhHolder.rb_sitedetail_ratingbar.setRating(Float.parseFloat(evaluations_list.get(position).getP_grade()));
		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView iv_dianping_touxiang;
		TextView tv_jiangkangguanlidetails_context;
		TextView tv_jiangkangguanlidetails_pingjiashijian;
		TextView tv_tetadianping_username;
		RatingBar rb_sitedetail_ratingbar;
	}

}
