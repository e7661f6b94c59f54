/*
 * A list adapter for order rows. Each row shows a picture, a title, a price, a state label derived
 * from o_state, and a button that asks the server to move the order into refund. Tapping the
 * button copies that row's user and product ids into the adapter's u_id and p_id fields. Only when
 * the row's state is "1" does it call request(), which posts those ids with o_state "2" to the
 * change-state endpoint. The fields are shared across rows, so the request carries the ids of the
 * most recent tap at the time Volley builds its params.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class PerSonalTuiKuanAdapte extends BaseAdapter {
	private ArrayList< AllList.Res.ListDate> lists;
	private LayoutInflater inflater;
	private Context context;
	private String Url_tuikuan = StaticMember.HOST + "app/products/changeOrderState";//退款的链接
	private String u_id;
	private String p_id;
	/**
	 * The fixed target state sent with every request; it is the same code that getView labels as
	 * refund in progress.
	 */
	private String o_state = "2";

	public PerSonalTuiKuanAdapte(Context context,ArrayList< AllList.Res.ListDate> lists) {
		super();
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.lists=lists;
	}

	@Override
	public int getCount() {
		// The list passed in must be non-null; an empty list shows no rows.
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
		// Inflates a row and its holder only when no recycled view is given; otherwise the holder
		// saved in the tag is reused.
		if(convertView==null)
		{
			ViewHoler viewHoler=new ViewHoler();
			convertView=inflater.inflate(R.layout.item_personal_tuikuan, null);
			viewHoler.btn_personal_tuikuan_list=(ImageButton) convertView.findViewById(R.id.btn_personal_tuikuan_list);
			viewHoler.iv_personal_tuikuan_pic=(ImageView) convertView.findViewById(R.id.iv_personal_tuikuan_pic);
			viewHoler.tv_personal_tuikuan_context=(TextView) convertView.findViewById(R.id.tv_personal_tuikuan_context);
			viewHoler.tv_personal_tuikuan_price=(TextView) convertView.findViewById(R.id.tv_personal_tuikuan_price);
			viewHoler.tv_personal_tuikuan_state=(TextView) convertView.findViewById(R.id.tv_personal_tuikuan_state);
			convertView.setTag(viewHoler);
		}
		ViewHoler viewHoler = (ViewHoler) convertView.getTag();
		
		ImageLoader.getInstance().displayImage(lists.get(position).getP_pic(), viewHoler.iv_personal_tuikuan_pic);
		viewHoler.tv_personal_tuikuan_context.setText(lists.get(position).getP_title());
		viewHoler.tv_personal_tuikuan_price.setText("￥" + lists.get(position).getO_price()+"");
		// Codes other than "0" to "3" leave the label unchanged, so a recycled row keeps the text
		// it showed before.
		if ("0".equals(lists.get(position).getO_state())) {
			viewHoler.tv_personal_tuikuan_state.setText("未付款");
		}else if ("1".equals(lists.get(position).getO_state())) {
			viewHoler.tv_personal_tuikuan_state.setText("已付款");
		}else if ("2".equals(lists.get(position).getO_state())) {
			viewHoler.tv_personal_tuikuan_state.setText("退款中");
		}else if ("3".equals(lists.get(position).getO_state())) {
			viewHoler.tv_personal_tuikuan_state.setText("退款成功");
		}
		
		// The listener is replaced on every bind and captures this position, so a recycled row
		// always acts on its current item.
		viewHoler.btn_personal_tuikuan_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				u_id=lists.get(position).getO_u_id();
				p_id=lists.get(position).getP_id();
				// Only state "1" (paid) may request a refund; every other state just shows the
				// failure toast.
				if ("1".equals(lists.get(position).getO_state())) {
					request();
				}else {
					Toast.makeText(context, "条件不符，申请失败！", 300).show();
				}
				
				
			}
		});
		
		return convertView;
	}
	
	class ViewHoler{
		ImageView iv_personal_tuikuan_pic;//图片
		TextView tv_personal_tuikuan_context;//文本
		TextView tv_personal_tuikuan_price;//价格
		TextView tv_personal_tuikuan_state;//状态
		ImageButton btn_personal_tuikuan_list;//退款列表按钮
		
	}
	
	//退款的请求方法
	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, Url_tuikuan,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String res = jsonObject.get("res").toString();
									String state = jsonObject.get("state").toString();
									// The success toast appears only when both res and state are
									// the string "true"; any other reply, a parse failure or a
									// network error gives no feedback.
									if (!"".equals(res)) {
										if ("true".equals(res) && "true".equals(state)) {
											Toast.makeText(context, "申请退款成功！", 300).show();
										}
									}

								} catch (JSONException e) {
									
									e.printStackTrace();
								}
								
								
								
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						}) {
					// 在这里设置需要post的参数
					@Override
					protected Map<String, String> getParams()
						throws AuthFailureError {

						// Read when Volley sends, so these are the ids from the last tapped row.
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("p_id", p_id);
						map.put("o_state", o_state);
						return map;
					};
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
}
