/*
 * Feeds the product comments into a list view, one row per comment, showing the author name and
 * the comment text. Rows are recycled: a new row is inflated only when no convertView is offered,
 * and its two TextViews are cached in a ViewHolder stored as the row's tag.
 */
package com.ixvivan.ganylqx.productcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.utils.GetPingLun;

import java.util.ArrayList;

public class ShopDetailsAdapte extends BaseAdapter  {
	
	private LayoutInflater inflater;
	/**
	 * The list passed in by the activity is kept as is, not copied, and getCount and getView read
	 * it directly.
	 */
	private ArrayList<GetPingLun.Res.ListDate> pinglun_lists ;
	
	public ShopDetailsAdapte(Context context,ArrayList<GetPingLun.Res.ListDate> pinglun_lists)
	{

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pinglun_lists = pinglun_lists;
	}
	

	@Override
	public int getCount() {
		// Throws if the adapter was built with a null list.
		return pinglun_lists.size();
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
		ViewHolder viewHolder=null;
	    // The first time, the row is inflated and its views are looked up once and saved in the
	    // tag; after that, recycled rows reuse the holder and skip findViewById.
	    if(convertView==null){
			viewHolder=new ViewHolder();
			
			convertView=inflater.inflate(R.layout.item_shop_details_pingjia, null);
			viewHolder.tv_pinglun_username = (TextView) convertView.findViewById(R.id.tv_pinglun_username);
			viewHolder.tv_pinglun_desc = (TextView) convertView.findViewById(R.id.tv_pinglun_desc);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
      
        // 用户名为空时显示匿名
        if("".equals(pinglun_lists.get(position).getU_name()))
        {
        	 viewHolder.tv_pinglun_username.setText("匿名");
        }else {
        	 viewHolder.tv_pinglun_username.setText(pinglun_lists.get(position).getU_name());
		}
        
        
        viewHolder.tv_pinglun_desc.setText(pinglun_lists.get(position).getP_desc());
		return convertView;
	}

	class ViewHolder {
		
		TextView tv_pinglun_username,tv_pinglun_desc;
		
	}

}
