/*
 * Binds each AllList.Res.ListDate to an item_personal_daipingjia row. Each row shows the item's
 * picture, loaded through the ImageLoader singleton, its title, and o_price twice: once after a ￥
 * sign and once after the "实付:" label. Its button opens PersonalPingJiaActivity, passing that
 * item's fields as extras. Rows are reused through a ViewHoler kept in the view tag, and the click
 * listener is replaced on every bind.
 */
package com.ixvivan.ganylqx.personalcenter;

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
import com.ixvivan.ganylqx.utils.AllList;

import java.util.ArrayList;

public class PerSonalPingJiaAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<AllList.Res.ListDate> lists;
	public PerSonalPingJiaAdapte(Context context,ArrayList<AllList.Res.ListDate> lists) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.lists=lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		ViewHoler viewHoler;
		// Captured as a final copy so the click listener reads the position this row was bound
		// for.
		final int current = position;
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_personal_daipingjia, null);
			viewHoler.btn_personal_pingjia=(ImageButton) convertView.findViewById(R.id.btn_personal_pingjia);
			viewHoler.iv_personal_daipingjia_pic=(ImageView) convertView.findViewById(R.id.iv_personal_daipingjia_pic);
			viewHoler.tv_personal_daipingjia_context=(TextView) convertView.findViewById(R.id.tv_personal_daipingjia_context);
			viewHoler.tv_personal_daipingjia_price=(TextView) convertView.findViewById(R.id.tv_personal_daipingjia_price);
			viewHoler.tv_personal_pingjia_countprice=(TextView) convertView.findViewById(R.id.tv_personal_pingjia_countprice);
			convertView.setTag(viewHoler);
		}
		viewHoler = (ViewHoler) convertView.getTag();
		// displayImage loads p_pic asynchronously into the view, so a reused row can briefly show
		// the previous picture.
		ImageLoader.getInstance().displayImage(lists.get(position).getP_pic(), viewHoler.iv_personal_daipingjia_pic);
		viewHoler.tv_personal_daipingjia_context.setText(lists.get(position).getP_title());
		viewHoler.tv_personal_daipingjia_price.setText("￥"+lists.get(position).getO_price());
		viewHoler.tv_personal_pingjia_countprice.setText("实付:"+lists.get(position).getO_price());
		// A new listener is set on every bind, so a reused row's button targets the current item
		// and not the item the row last showed.
		viewHoler.btn_personal_pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra keys differ from the getters: p_price carries o_price, p_u_id carries
				// o_u_id and p_o_id carries o_id.
				Intent intent=new Intent(context, PersonalPingJiaActivity.class);
				intent.putExtra("p_pic", lists.get(current).getP_pic());
				intent.putExtra("p_title", lists.get(current).getP_title());
				intent.putExtra("p_price", lists.get(current).getO_price());
				intent.putExtra("p_u_id", lists.get(current).getO_u_id());
				intent.putExtra("p_o_id", lists.get(current).getO_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHoler{
		ImageView iv_personal_daipingjia_pic;
		TextView tv_personal_daipingjia_context,tv_personal_daipingjia_price,tv_personal_pingjia_countprice;
		ImageButton btn_personal_pingjia;
	}
}
