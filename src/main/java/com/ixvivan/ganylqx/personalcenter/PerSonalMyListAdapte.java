/*
 * Binds each order row to an item layout showing picture, title and price, and handles its two
 * buttons. The details button opens PerSonalMyListDetailsActivity with the row's o_id. The delete
 * button copies the row's o_id and o_u_id into adapter fields and calls request(), which posts
 * them to the delete endpoint. When the server answers with res and state both "true", the hosting
 * PerSonalMyListActivity is told to refresh, which reloads page 1 after its two-second delay.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalMyListAdapte extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so the activity's load-more appends reach this same list.
	 */
	private ArrayList<AllList.Res.ListDate> lists;
	class ViewHoler{
		TextView tv_personal_mylist_price,tv_personal_mylist_count,tv_personal_mylist_context;
		ImageView iv_personal_mylist_pic;
		ImageButton btn_personal_mylist_details, btn_personal_mylist_del;
	}
	private Context context;
	public PerSonalMyListAdapte(Context context ,ArrayList<AllList.Res.ListDate> lists){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lists = lists;
	}
	@Override
	public int getCount() {
		// The row count is read from the list at each call.
		return lists.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHoler viewHoler ;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in the view's tag.
		if(view == null){
			viewHoler  = new ViewHoler();
			view = inflater.inflate(R.layout.item_personal_mylist, null);
			viewHoler.btn_personal_mylist_del = (ImageButton) view.findViewById(R.id.btn_personal_mylist_del);
			viewHoler.btn_personal_mylist_details = (ImageButton) view.findViewById(R.id.btn_personal_mylist_details);
			viewHoler.iv_personal_mylist_pic = (ImageView) view.findViewById(R.id.iv_personal_mylist_pic);
			viewHoler.tv_personal_mylist_context = (TextView) view.findViewById(R.id.tv_personal_mylist_context);
			viewHoler.tv_personal_mylist_price = (TextView) view.findViewById(R.id.tv_personal_mylist_price);
			viewHoler.tv_personal_mylist_count = (TextView) view.findViewById(R.id.tv_personal_mylist_count);
			view.setTag(viewHoler);
		}
		viewHoler = (ViewHoler) view.getTag();
		// Image loading goes to the shared ImageLoader instance, which must be initialised before
		// any row is bound.
		ImageLoader.getInstance().displayImage(lists.get(position).getP_pic(), viewHoler.iv_personal_mylist_pic);
		viewHoler.tv_personal_mylist_context.setText(lists.get(position).getP_title());
		viewHoler.tv_personal_mylist_price.setText("￥"+lists.get(position).getO_price());
		// Both the price line and the paid line show o_price.
		viewHoler.tv_personal_mylist_count.setText("实付:"+lists.get(position).getO_price());
		//删除
		viewHoler.btn_personal_mylist_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ids are stored in fields rather than passed along, so getParams sends the
				// row that was tapped last.
				u_id = lists.get(position).getO_u_id();
				o_id = lists.get(position).getO_id();
				request();
			}
		});
		//订单详情
		viewHoler.btn_personal_mylist_details.setOnClickListener(new View.OnClickListener() {
			
					@Override
			public void onClick(View arg0) {
			Intent intent = new Intent(context, PerSonalMyListDetailsActivity.class);
			intent.putExtra("o_id", lists.get(position).getO_id());
			context.startActivity(intent);
		}
	});
				return view;
	}
	private String URL_delList = StaticMember.HOST + "hubeiwuliu/products/delOrders";
	private String u_id;
	private String o_id;
	/**
	 * Needs u_id and o_id set by a delete tap first; getParams reads them when the request is
	 * sent.
	 */
	public void request(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST, URL_delList, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							// An empty res ends here with no message. Only res and state both
							// equal to "true" count as success.
							if("".equals(res)){
								return;
							}
							if("true".equals(res)){
								// The cast requires the adapter's context to be
								// PerSonalMyListActivity. Its onRefresh resets to page 1 after two
								// seconds, so the removed order drops out of the list.
								if("true".equals(state)){
									//由订单列表界面回到第一页重新加载，列表与页数一并更新
									((PerSonalMyListActivity) context).onRefresh();
									Toast.makeText(context, "删除订单成功！", 300).show();
			}
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
						
				}, new Response.ErrorListener() {

					// Network failures show no message and leave the list unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("o_id", o_id);
						map.put("u_id", u_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
		
	}
}
