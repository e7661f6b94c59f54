/*
 * Binds each order row from the DaiShouHuo list to item_personal_daishouhuo: the picture through
 * the shared ImageLoader, the title, and the order price, shown twice, once after ￥ and once after
 * 实付. Rows are recycled through a ViewHoler stored as the view tag. Each row's button opens
 * PerSonalDaiFaHuoZhuangTaiActivity for that row's order.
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
import com.ixvivan.ganylqx.utils.DaiShouHuo;

import java.util.ArrayList;

public class PerSonalDaiShouHuoAdapte extends BaseAdapter{
	private ArrayList<DaiShouHuo.Res.ListDate> daishouhuo_list;
	private LayoutInflater inflater;
	private Context context;
	
	public PerSonalDaiShouHuoAdapte(Context context ,ArrayList<DaiShouHuo.Res.ListDate> daishouhuo_list){
		
		
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		// Keeps the caller's list reference, so changes the activity makes to that list show up
		// after notifyDataSetChanged.
		this.daishouhuo_list=daishouhuo_list;
	}
	@Override
	public int getCount() {
		// The row count is the list size; getItem and getItemId return no per-row data.
		return daishouhuo_list.size();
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
		ViewHoler vHoler;
		// position is copied into a final so the click listener built below reads the row this
		// view was bound to.
		final int current = position;
		// A new view is inflated only when there is nothing to recycle; the holder is cached as
		// the tag so later binds skip findViewById.
		if (convertView == null) {
			vHoler = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_personal_daishouhuo,
					null);
			vHoler.btn_personal_daishouhuo_chakanwuliu=(ImageButton) convertView.findViewById(R.id.btn_personal_daishouhuo_chakanwuliu);
			vHoler.iv_personal_daifahuo_pic=(ImageView) convertView.findViewById(R.id.iv_personal_daifahuo_pic);
			vHoler.tv_personal_daifuohuo_context=(TextView) convertView.findViewById(R.id.tv_personal_daifuohuo_context);
			vHoler.tv_personal_price=(TextView) convertView.findViewById(R.id.tv_personal_price);
			vHoler.tv_personal_daishouhuo_countprice=(TextView) convertView.findViewById(R.id.tv_personal_daishouhuo_countprice);
			convertView.setTag(vHoler);
		}

		// Read back for both fresh and recycled views; every field is set below, so text from an
		// earlier row is overwritten.
		vHoler = (ViewHoler) convertView.getTag();
		
		ImageLoader.getInstance().displayImage(daishouhuo_list.get(position).getP_pic(),vHoler.iv_personal_daifahuo_pic);
		vHoler.tv_personal_daifuohuo_context.setText(daishouhuo_list.get(position).getP_title());
		vHoler.tv_personal_price.setText("￥"+daishouhuo_list.get(position).getO_price());
		vHoler.tv_personal_daishouhuo_countprice.setText("实付:"+daishouhuo_list.get(position).getO_price());
		
		// Each bind sets a new listener that replaces the old one, so a recycled button opens the
		// order of its current row.
		vHoler.btn_personal_daishouhuo_chakanwuliu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PerSonalDaiFaHuoZhuangTaiActivity.class);
				// Passes the order's own o_u_id and o_id, not the u_id read from preferences by
				// the activity.
				intent.putExtra("u_id", daishouhuo_list.get(current).getO_u_id());
				intent.putExtra("o_id", daishouhuo_list.get(current).getO_id());
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	class ViewHoler {
		ImageButton btn_personal_daishouhuo_chakanwuliu;
		ImageView iv_personal_daifahuo_pic;
		TextView tv_personal_daifuohuo_context;
		TextView tv_personal_price;
		TextView tv_personal_daishouhuo_countprice;
		}
}
