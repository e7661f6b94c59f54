/*
 * Collects a buyer's delivery and payment choices for one product, posts them as an order, and
 * when online payment is chosen, requests a charge and hands it to a payment activity. onCreate
 * reads the product id, user id, price and message from the launching intent. The confirm button
 * runs getInfo, which snapshots the form and calls commitList only when every field is filled. On
 * a successful order reply, PaymentTask fetches a charge off the main thread and starts the
 * payment screen. onActivityResult then calls request to mark the order paid when the result is
 * "success".
 */
package com.ixvivan.ganylqx.productcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.postresours.StaticMember;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListInfoActivity extends Activity {
private LayoutInflater inflater;
	
	private TextView tv_shouhuo_peisongfangshi,tv_shouhuo_payfangshi;
	//订购people基本信息
	private EditText et_dinggou_name,et_dinggou_tel,et_dinggou_phone,et_dinggou_email,et_dinggou_qq;
	//收获people其他信息
	private EditText tv_shouhuo_area,et_shouhuo_address,et_shouhuo_youbian,et_shouhuo_name,
	et_shouhuo_tel,et_shouhuo_phone,et_shouhuo_qq;
	private ImageButton btn_shop_list_info_ok;
	//获取listview－item的id，p_id,,,,u_id
	private String p_id,u_id;
	//订购people基本信息
	private String dinggou_name="",dinggou_tel="",dinggou_phone="",dinggou_email="",dinggou_qq="";
	//收获people其他信息
	private double price;
	/**
	 * Snapshot of the form taken by getInfo on each confirm press; getParams reads these fields
	 * when the request body is built, so they always hold the latest press's values.
	 */
	private String shouhuo_shengfen,shouhuo_address,shouhuo_peisongfangshi,shouhuo_youbian,
	shouhuo_name,shouhuo_tel,shouhuo_phone,shouhuo_qq,shouhuo_payfangshi;

  /**
   * Codes derived in getInfo: peisong_type is 0 only for 邮寄 and pay_type is 0 only for 在线支付; any
   * other text, including an unchosen selector, maps to 1.
   */
  private int peisong_type,pay_type;
  
	private String msg;
	private final String URL_commit = StaticMember.HOST + "hubeiwuliu/products/addOrders";
	private String state, code;

	/**
	 * getInfo compares the selector text against these exact strings, so renaming an option here
	 * also changes which code it maps to.
	 */
	private String[] peisong_fangshi = { "邮寄", "自取" };
	private String[] pay_fangshi = { "在线支付", "货到付款" };
	private Drawable btn_drawable;
	private static final String CHANNEL_WECHAT = "wx";
	/**
	 * The only channel passed to PaymentRequest, sent as the "channel" value in the charge JSON.
	 */
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPMP = "upmp";
	private static final String CHANNEL_BFB = "bfb";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
	 

     /**
      * Charge creation endpoint; PaymentTask posts to it through the public URL copy.
      */
     private static String YOUR_URL =
	 StaticMember.HOST + "hubeiwuliu/pings/createCharge";
     public static final String URL = YOUR_URL;
	
     
     
     //提交支付成功后返回信息的url
     private	String Url_tuikuan=StaticMember.HOST + "hubeiwuliu/products/changeOrderState";
     //用户支付成功后改变订单的状态在数据库
     private   String o_state="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_list_info);
		btn_shop_list_info_ok=(ImageButton)findViewById(R.id.btn_shop_list_info_ok);
		btn_shop_list_info_ok.setOnClickListener(onClickListener);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent intent=getIntent();
		// All four extras are required; a missing bundle throws here, and p_price must parse as a
		// double, e.g. "12.5" gives 12.5, or NumberFormatException ends the launch.
		p_id=intent.getExtras().getString("p_id");
		u_id=intent.getExtras().getString("u_id");
		price=Double.parseDouble( intent.getExtras().getString("p_price"));
		msg=intent.getExtras().getString("msg");
		System.out.println("price=="+price);
		// Must follow setContentView, since initView looks up views in the inflated layout.
		initView();
	}
		

	public void initView() {
		tv_shouhuo_area=(EditText)findViewById(R.id.et_shouhuo_area);
			et_shouhuo_address=(EditText)findViewById(R.id.et_shouhuo_address);
			tv_shouhuo_peisongfangshi=(TextView)findViewById(R.id.tv_shouhuo_peisongfangshi);
			et_shouhuo_youbian=(EditText)findViewById(R.id.et_shouhuo_youbian);
			et_shouhuo_name=(EditText)findViewById(R.id.et_shouhuo_name);
			et_shouhuo_tel=(EditText)findViewById(R.id.et_shouhuo_tel);
			et_shouhuo_phone=(EditText)findViewById(R.id.et_shouhuo_phone);
			et_shouhuo_qq=(EditText)findViewById(R.id.et_shouhuo_qq);
			tv_shouhuo_payfangshi=(TextView)findViewById(R.id.tv_shouhuo_payfangshi);
			// The two selectors share the activity-wide listener, which opens a popup of options
			// for whichever one was tapped.
			tv_shouhuo_peisongfangshi.setOnClickListener(onClickListener);
			tv_shouhuo_payfangshi.setOnClickListener(onClickListener);
			
	}

	/**
	 * The back button only finishes this screen; the home button sets MainActivity.isMain before
	 * starting MainActivity.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_shop_list_back:
			finish();
			break;	
		case R.id.btn_listinfo_home:
			MainActivity.isMain = true;
			Intent intent=new Intent(ShopListInfoActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A single listener switches on the view id: the two selectors open option popups and the
	 * confirm button submits the order.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_shouhuo_peisongfangshi:
				// Drawable自带setBounds用来设置图片大小，不设置，图片不显示。
				btn_drawable = getResources().getDrawable(R.drawable.et_up);
				btn_drawable.setBounds(0, 0,
						btn_drawable.getMinimumWidth(),
						btn_drawable.getMinimumHeight());
				// The arrow shows et_up while the popup is open; the dismiss listener in
				// showPopupWindow puts et_down back.
				tv_shouhuo_peisongfangshi
						.setCompoundDrawables(null, null,
								btn_drawable, null);
				showPopupWindow(v, peisong_fangshi,
						ShopListInfoActivity.this);
				break;
			case R.id.tv_shouhuo_payfangshi:
				btn_drawable = getResources().getDrawable(R.drawable.et_up);
				btn_drawable.setBounds(0, 0,
						btn_drawable.getMinimumWidth(),
						btn_drawable.getMinimumHeight());
				tv_shouhuo_payfangshi
						.setCompoundDrawables(null, null,
								btn_drawable, null);
				showPopupWindow(v, pay_fangshi, ShopListInfoActivity.this);
				break;
			case R.id.btn_shop_list_info_ok:
				//判断一下用户是否登陆，没登录不允许提交订单
				if(PersonalCenterFragment.isLogin){
					// The login flag is read at press time, so logging in later lets the same
					// screen submit.
					getInfo();
				}else{
					Toast.makeText(ShopListInfoActivity.this, "抱歉!您还没有登录不能提交订单！", 300).show();
				}
				
				break;
			}
		}
	};

	public void getInfo() {
		// Concatenating with "" turns each CharSequence into a String, so an empty field becomes
		// "" and is caught by the completeness check below.
		shouhuo_shengfen = "" + tv_shouhuo_area.getText();
		shouhuo_address = "" + et_shouhuo_address.getText();
		shouhuo_peisongfangshi = "" + tv_shouhuo_peisongfangshi.getText();
		shouhuo_youbian = "" + et_shouhuo_youbian.getText();
		shouhuo_name = "" + et_shouhuo_name.getText();
		shouhuo_tel = "" + et_shouhuo_tel.getText();
		shouhuo_phone = "" + et_shouhuo_phone.getText();
		shouhuo_qq = "" + et_shouhuo_qq.getText();
		shouhuo_payfangshi = "" + tv_shouhuo_payfangshi.getText();
		//配送方式：0邮寄，1自取
		if ("邮寄".equals(shouhuo_peisongfangshi)) {
			peisong_type = 0;
		} else {
			peisong_type = 1;
		}
		//支付方式：0在线支付，1货到付款
		if ("在线支付".equals(shouhuo_payfangshi)) {
			pay_type = 0;
		} else {
			pay_type = 1;
		}
		//信息全部填写后才提交订单
		if (!"".equals(shouhuo_shengfen) && !"".equals(shouhuo_address) && !"".equals(shouhuo_peisongfangshi)
				&& !"".equals(shouhuo_youbian) && !"".equals(shouhuo_name) && !"".equals(shouhuo_tel)
				&& !"".equals(shouhuo_phone) && !"".equals(shouhuo_qq) && !"".equals(shouhuo_payfangshi)) {
			commitList();
		} else {
			Toast.makeText(ShopListInfoActivity.this, "亲！信息还没有填完哦！", 300).show();
		}
	}
		
		public void commitList() {
			// The thread only enqueues; Volley delivers both callbacks on the main thread, which
			// lets them show Toasts directly.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestQueue reQueue = App.queue;
					StringRequest stringRequest = new StringRequest(
							Method.POST, URL_commit, new Response.Listener<String>() {
								// 请求成功回调
								@Override
								public void onResponse(String response) {
									try {
										// A reply missing "res" or "state" throws JSONException,
										// which is only printed, so the user sees no message and
										// no payment starts.
										JSONObject jsonObject = new JSONObject(response);
										String res = jsonObject.get("res").toString();
										String state=jsonObject.get("state").toString();
										if("true".equals(res)&&"true".equals(state)){											
											Toast.makeText(ShopListInfoActivity.this, "提交订单成功！",300).show();
											//下面是支付
											if(pay_type==0){
												   // Amount is price times 100; a price of 12.5 is sent
												   // as 1250.0.
												   new PaymentTask().execute(new PaymentRequest(ShopListInfoActivity.CHANNEL_ALIPAY, price*100));
												
											}
											
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								// 请求异常回调
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(ShopListInfoActivity.this, "世界最远的距离就是没有网,请检查你的网络设置",300).show();
								}
							}) {
						// Volley calls this while building the form-encoded body, so values come
						// from the snapshot made by the latest getInfo.
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							//p_id,u_id,zongjia
							map.put("p_id",p_id);
							map.put("u_id", u_id);
							// String.valueOf of the double, e.g. 12.5 becomes "12.5".
							map.put("o_price", String.valueOf(price));
							//订购人信息
							map.put("o_name_send",dinggou_name);
							map.put("o_tel_send", dinggou_tel);
							map.put("o_phone_send", dinggou_phone);
							map.put("o_qq_send", dinggou_qq);
							//收货人信息
							map.put("o_province_get", shouhuo_shengfen);
							map.put("o_city_get", shouhuo_address);
							map.put("o_dist_type", String.valueOf(peisong_type));
							map.put("o_code_get", shouhuo_youbian);
							map.put("o_name_get", shouhuo_name);
							map.put("o_tel_get", shouhuo_tel);
							map.put("o_phone_get", shouhuo_phone);
							map.put("o_qq_get", shouhuo_qq);
							map.put("o_message_get", msg);
							map.put("o_pay_type", String.valueOf(pay_type));
							return map;
						}
					};
					reQueue.add(stringRequest);
				}
			}).start();
			
		}

	/**
	 * Gson serializes this as JSON carrying its channel and amount fields for the charge endpoint.
	 */
	class PaymentRequest {
		String channel;
		double amount;

		public PaymentRequest(String channel, double amount) {
			this.channel = channel;
			this.amount = amount;
		}
		
		
	}
	
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the network call; dropping the listener blocks a
			// second confirm press while a charge is pending. onPostExecute restores it on
			// failure, and onActivityResult restores it after payment.
			btn_shop_list_info_ok.setOnClickListener(null);

		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			PaymentRequest paymentRequest = pr[0];

			// Stays null if postJson throws; onPostExecute treats null as failure.
			String data = null;
			Gson gson = new Gson();

			String json = gson.toJson(paymentRequest);

			try {
				// 请求服务器，获取charge对象
				data = postJson(URL, json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String data) {

			// Restores the confirm button and shows a dialog, so the user can submit again.
			if (data == null) {// 如果没有成功请求到charge对象
				btn_shop_list_info_ok.setOnClickListener(onClickListener);
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
				return;
			}

			Log.d("charge", data);

			Intent intent = new Intent();
			String packageName = getPackageName();
			// The target activity is named by this app's package plus ".wxapi.WXPayEntryActivity".
			// The charge JSON goes under the PaymentActivity.CHARGE key, and the result returns
			// through onActivityResult with REQUEST_CODE_PAYMENT.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);

		}

	}
		
	/**
	 * Builds a fixed 200 by 120 pixel drop-down under the tapped selector. Being focusable with a
	 * background drawable lets a touch outside close it. Either way of closing fires the dismiss
	 * listener.
	 */
	public void showPopupWindow(final View view,
			final String[] list, final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.layout_popuwindow_yuyue_view, null, false);
		ListView lv_popuwindow_yuyue = (ListView) popupWindow_view
				.findViewById(R.id.lv_popuwindow_yuyue);
		ListAdapte adapte = new ListAdapte(list, context);
		lv_popuwindow_yuyue.setAdapter(adapte);

		final PopupWindow pWindow = new PopupWindow(popupWindow_view);
		pWindow.setFocusable(true);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setWidth(200);
		pWindow.setHeight(120);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Callers always pass the tapped selector, so the cast to TextView holds for both
				// the arrow reset and the item choice.
				TextView tv = (TextView) view;
				btn_drawable = context.getResources().getDrawable(
						R.drawable.et_down);// 本来的样式
				btn_drawable.setBounds(0, 0,
						btn_drawable.getMinimumWidth(),
						btn_drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null,
						btn_drawable, null);
			}
		});
		lv_popuwindow_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View viewItem,
					int position, long id) {
				TextView tv = (TextView) view;
				// The chosen text becomes the selector's text, which getInfo later compares with
				// 邮寄 and 在线支付.
				tv.setText(list[position]);
				pWindow.dismiss();
			}
		});
		pWindow.showAsDropDown(view);
	}

	//用户支付后提交url返回的信息，用的就是Url_tuikuan 
		public void request() {
			// Mirrors commitList, but posts only u_id, p_id and o_state "1". Errors are silently
			// ignored, so a failed update gives no message.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestQueue reQueue = App.queue;
					StringRequest stringRequest = new StringRequest(
							Method.POST, Url_tuikuan, new Response.Listener<String>() {
								// 请求成功回调
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										String res = jsonObject.get("res").toString();
										String state=jsonObject.get("state").toString();
										if("true".equals(res)&&"true".equals(state)){											
											// Reports the original price, not the amount times 100
											// sent for the charge.
											Toast.makeText(ShopListInfoActivity.this, "支付成功！支付金额："+price,1000).show();
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								// 请求异常回调
								@Override
								public void onErrorResponse(VolleyError error) {
								
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("u_id", u_id);
							map.put("p_id", p_id);
							map.put("o_state", o_state);

							return map;
						}
					};
					reQueue.add(stringRequest);
				}
			}).start();
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
			// Restores the confirm listener removed in onPreExecute, whatever the result.
			btn_shop_list_info_ok.setOnClickListener(onClickListener);
			//如果resultCode==-1即成功就保存信息
			if (requestCode == REQUEST_CODE_PAYMENT) {
				if (resultCode == Activity.RESULT_OK) {
					// Assumes a result Intent with extras whenever resultCode is RESULT_OK.
					String result = data.getExtras().getString("pay_result");
					/* 处理返回值
					 * "success" - payment succeed
					 * "fail"    - payment failed
					 * "cancel"  - user canceld
					 * "invalid" - payment plugin not installed
					 * */
					//包含错误信息
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
					// Only "success" updates the order and shows a dialog; fail, cancel and
					// invalid pass silently.
					if("success".equals(result)){
						request();
						showMsg(result,errorMsg, extraMsg);	
					}
				}
			}
		}

		/**
		 * Joins the title with each non-empty message on its own line; title "success" with msg1
		 * null and msg2 "" yields just "success".
		 */
		public void showMsg(String title, String msg1, String msg2) {
			String str = title;
			if (null != msg1 && msg1.length() != 0) {
				str += "\n" + msg1;
			}
			if (null != msg2 && msg2.length() != 0) {
				str += "\n" + msg2;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ShopListInfoActivity.this);
			builder.setMessage(str);
			builder.setTitle("提示");
			builder.setPositiveButton("OK", null);
			builder.create().show();
		}
		private static final int REQUEST_CODE_PAYMENT = 1;
		 /**
		  * Blocks until the reply arrives, so it is only called from doInBackground. It builds a
		  * new OkHttpClient on each call and returns the body string whatever the HTTP status.
		  */
		 private static String postJson(String url, String json) throws IOException {

		        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

		        RequestBody body = RequestBody.create(JSON, json);
		        Request request = new Request.Builder()
		                .url(url)
		                .post(body)
		                .build();

		        OkHttpClient client = new OkHttpClient();
		        com.squareup.okhttp.Response response = client.newCall(request).execute();
		        return response.body().string();
		    }
}
