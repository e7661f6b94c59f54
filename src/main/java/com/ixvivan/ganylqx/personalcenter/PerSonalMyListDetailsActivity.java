/*
 * Loads and shows one order's details: product title, price, picture, buyer contact fields,
 * shipping status and payment type. onCreate takes o_id from the launching intent and u_id from
 * the "user" preferences. request() then posts both to the detail endpoint and fills the text
 * views from the parsed ListDetails. The parsed object stays in listDetails, which myClick uses to
 * pass picture, title, price and ids to PersonalPingJiaActivity; until a reply has been parsed,
 * that button does nothing.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.ListDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalMyListDetailsActivity extends Activity {
	private final String URL_listDetails=StaticMember.HOST + "hubeiwuliu/products/getDescByOid";
	private final String TAG="user";
	/**
	 * Stays null until a reply with a non-empty res is parsed; myClick checks it before building
	 * the review intent.
	 */
	private ListDetails listDetails;
	private TextView tv_personal_mylist_details_context,tv_personal_mylist_details_price,tv_personal_mylist_details_count,
			tv_listdetails_name,tv_listdetails_tel,tv_listdetails_phone,tv_listdetails_qq,tv_listdetails_pay,tv_list_state;
	private ImageView iv_personal_mylist_details_pic;
	private String u_id;
	private String o_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_mylist_details);
		tv_list_state = (TextView) findViewById(R.id.tv_list_state);
		
		tv_personal_mylist_details_context = (TextView) findViewById(R.id.tv_personal_mylist_details_context);
		tv_personal_mylist_details_price = (TextView) findViewById(R.id.tv_personal_mylist_details_price);
		iv_personal_mylist_details_pic = (ImageView) findViewById(R.id.iv_personal_mylist_details_pic);
		tv_personal_mylist_details_count = (TextView) findViewById(R.id.tv_personal_mylist_details_count);
		
		tv_listdetails_name = (TextView) findViewById(R.id.tv_listdetails_name);
		tv_listdetails_tel = (TextView) findViewById(R.id.tv_listdetails_tel);
		tv_listdetails_phone = (TextView) findViewById(R.id.tv_listdetails_phone);
		tv_listdetails_qq = (TextView) findViewById(R.id.tv_listdetails_qq);
		tv_listdetails_pay = (TextView) findViewById(R.id.tv_listdetails_pay);
		
		SharedPreferences sp = this.getSharedPreferences(TAG, MODE_PRIVATE);
		// Falls back to the string "1" when no u_id has been stored.
		u_id = sp.getString("u_id", "1");
		// Requires the launching intent to carry an "o_id" string extra, as the list adapter's
		// details button supplies. Without extras, getExtras() returns null and onCreate throws.
		o_id = this.getIntent().getExtras().getString("o_id");
		request();
		
	}

	public void request(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST, URL_listDetails, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without a "res" key throws JSONException and shows the
							// network toast, even though the request itself returned.
							String res = jsonObject.get("res").toString();

							// An empty res leaves every field at its layout default and shows no
							// message.
							if("".equals(res)){
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PerSonalMyListDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						Gson gson = new Gson();
						// The whole reply is parsed a second time, now with Gson, into
						// ListDetails.
						listDetails = gson.fromJson(response, ListDetails.class);
						
						// o_send "0" shows not shipped, "1" shipped and "2" signed for; any other
						// value leaves tv_list_state unchanged.
						if("0".equals(listDetails.getRes().getO_send())){
							tv_list_state.setText("未发货");
						}else if("1".equals(listDetails.getRes().getO_send())){
							tv_list_state.setText("已发货");
						}else if("2".equals(listDetails.getRes().getO_send())){
							tv_list_state.setText("已签收");
						}
						tv_personal_mylist_details_context.setText(listDetails.getRes().getP_title());
						tv_personal_mylist_details_price.setText("￥"+listDetails.getRes().getO_price());
						// Both price lines show o_price.
						tv_personal_mylist_details_count.setText("实付："+listDetails.getRes().getO_price());
						ImageLoader.getInstance().displayImage(listDetails.getRes().getP_pic(), iv_personal_mylist_details_pic);
						tv_listdetails_name.setText("订购人姓名："+listDetails.getRes().getO_name_get());
						tv_listdetails_tel.setText("订购人电话："+listDetails.getRes().getO_tel_get());
						tv_listdetails_phone.setText("订购人手机："+listDetails.getRes().getO_phone_get());
						tv_listdetails_qq.setText("订购人QQ："+listDetails.getRes().getO_qq_get());
						// o_pay_type "0" shows online payment and "1" cash on delivery; other
						// values leave the pay line unset.
						if("0".equals(listDetails.getRes().getO_pay_type())){
							tv_listdetails_pay.setText("支付方式：在线支付");
						}else if("1".equals(listDetails.getRes().getO_pay_type())){
							tv_listdetails_pay.setText("支付方式：货到付款");
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors only raise a toast. The views keep their defaults and
						// listDetails keeps its earlier value.
						Toast.makeText(PerSonalMyListDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}
		){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("o_id", o_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
	public void myClick(View view){
		// Each case either finishes, leaves intent null, or fills it in; the single startActivity
		// at the end launches whatever was built.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_personal_mylist_details_back:
			this.finish();
			break;
			//首页
		case R.id.btn_mylistdetails_home:
			MainActivity.isMain = true;
			intent = new Intent(PerSonalMyListDetailsActivity.this, MainActivity.class);
			break;
		//进入评价
		case R.id.btn_mylistdetails_pingjia:
			//订单详情还没有加载到时不能评价
			if(listDetails == null){
				break;
			}
			// p_price carries o_price, and p_u_id and p_o_id carry the order's own ids from the
			// reply, not the ids this activity sent.
			intent = new Intent(PerSonalMyListDetailsActivity.this, PersonalPingJiaActivity.class);
			intent.putExtra("p_pic",listDetails.getRes().getP_pic());
			intent.putExtra("p_title",listDetails.getRes().getP_title());
			intent.putExtra("p_price",listDetails.getRes().getO_price());
			intent.putExtra("p_u_id",listDetails.getRes().getO_u_id());
			intent.putExtra("p_o_id",listDetails.getRes().getO_id());
			break;
		default:
			break;
		}
		if(intent!= null ){
			startActivity(intent);
		}
	}
}
