/*
 * Binds the collected-product list to rows of item_personal_mycollection, one row per entry. Row
 * views are reused through a ViewHoler stored in each view's tag. The list passed in is held by
 * reference, so entries the activity appends to it appear in the rows the next time they are
 * drawn.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.utils.MyCollect;

import java.util.ArrayList;

/**
 * 收藏列表的适配器
 *
 */
public class PerSonalMyCollectionAdapte extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private ArrayList<MyCollect.Res.ListDate> myCollect_lists;

	public PerSonalMyCollectionAdapte(Context context,
			ArrayList<MyCollect.Res.ListDate> datas) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.myCollect_lists = datas;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list passed in; a null list would throw here.
		return myCollect_lists.size();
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

		ViewHoler viewHoler;

		// Only a fresh row view is inflated and has its children looked up; a recycled view
		// already carries its holder in the tag.
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_personal_mycollection,
					null);
			// 找出界面上的控件
			viewHoler.iv_mycollection_img = (ImageView) convertView
					.findViewById(R.id.iv_mycollection_img);
			viewHoler.tv_mycollection_name = (TextView) convertView
					.findViewById(R.id.tv_mycollection_name);
			viewHoler.tv_mycollection_price = (TextView) convertView
					.findViewById(R.id.tv_mycollection_price);
			viewHoler.tv_mycollection_number = (TextView) convertView
					.findViewById(R.id.tv_mycollection_number);
			viewHoler.tv_mycollection_unit = (TextView) convertView
					.findViewById(R.id.tv_mycollection_unit);
			viewHoler.tv_mycollection_points = (TextView) convertView
					.findViewById(R.id.tv_mycollection_points);
			viewHoler.tv_mycollection_weight = (TextView) convertView
					.findViewById(R.id.tv_mycollection_weight);
			viewHoler.tv_mycollection_brand = (TextView) convertView
					.findViewById(R.id.tv_mycollection_brand);

			convertView.setTag(viewHoler);
		}
		viewHoler = (ViewHoler) convertView.getTag();

		// ImageLoader loads the picture from its URL into this row's ImageView, and a recycled row
		// is given the new entry's URL.
		ImageLoader.getInstance().displayImage(
				myCollect_lists.get(position).getP_pic(),
				viewHoler.iv_mycollection_img);

		viewHoler.tv_mycollection_name.setText(myCollect_lists.get(position)
				.getP_title());
		viewHoler.tv_mycollection_price.setText(myCollect_lists.get(position)
				.getP_price());
		// Id, unit, points, weight and brand are shown as a fixed Chinese label followed by the
		// raw value from the entry.
		viewHoler.tv_mycollection_number.setText("编号:"
				+ myCollect_lists.get(position).getP_id());
		viewHoler.tv_mycollection_unit.setText("单位:"
				+ myCollect_lists.get(position).getP_unit());
		viewHoler.tv_mycollection_points.setText("积分:"
				+ myCollect_lists.get(position).getP_jifen() + "");
		viewHoler.tv_mycollection_weight.setText("重量:"
				+ myCollect_lists.get(position).getP_weight() + "");
		viewHoler.tv_mycollection_brand.setText("品牌:"
				+ myCollect_lists.get(position).getP_brand());
		return convertView;
	}

	/**
	 * Caches the eight child views of one row, so each inflated view is searched only once.
	 */
	class ViewHoler {

		/** 商品图片 */
		ImageView iv_mycollection_img;

		/** 商品名称 */
		TextView tv_mycollection_name;

		/** 商品价格 */
		TextView tv_mycollection_price;

		/** 商品编号 */
		TextView tv_mycollection_number;

		TextView tv_mycollection_unit;

		TextView tv_mycollection_points;

		TextView tv_mycollection_weight;

		TextView tv_mycollection_brand;
	}
}
