/*
 * Shows the signed-in user's orders whose o_send is "0" in a pull-to-refresh XListView. onCreate
 * reads u_id from the "user" preferences, starts the loading animation and calls request().
 * request() waits on a worker thread and then posts a POST to the shared App.queue. The response
 * leads to one of three outcomes: the list stays visible with nothing new, the error panel is
 * shown, or a new PerSonalDaiFaHuoAdapte is built over the parsed list. The isRefresh and
 * isAddMore flags are shared between the pull callbacks and request(), which clears both whenever
 * a response or error arrives.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.DaiFaHuo;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的待发货界面
 *
 */
public class PerSonalDaiFaHuoActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * view
	 */
	private XListView lv_personal_daifahuo_show;
	/**
	 * Every outcome of request() hides layout_loading; layout_loading_crey is made visible only
	 * after a parse failure or a network error.
	 */
	private LinearLayout layout_loading, layout_loading_crey;
	/**
	 * 网络请求类及解析类
	 */
	private DaiFaHuo daiFaHuo;

	/**
	 * Reassigned from each successful response and handed to a new adapter, so the adapter reads
	 * this same list instance.
	 */
	private ArrayList<DaiFaHuo.Res.ListDate> daifahuo_list;

	private PerSonalDaiFaHuoAdapte adapte;

	private Handler mHandler;
	/**
	 * 网络请求路径
	 */
	private final String URL_DaiFahuo = StaticMember.HOST + "shopapi/products/getOrdersSend";
	/**
	 * Read in onCreate from the "user" SharedPreferences, falling back to "1" when nothing is
	 * stored, and sent as the u_id POST parameter.
	 */
	private String u_id;
	/**
	 * 底部加载更多状态
	 */
	private boolean isAddMore = false;
	/**
	 * 顶部刷新状态
	 */
	private boolean isRefresh = false;
	/**
	 * 标签名
	 */

	private final String TAG = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_daifahuo);
		lv_personal_daifahuo_show = (XListView) findViewById(R.id.lv_personal_daifahuo_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_personal_daifahuo_show.setXListViewListener(this);
		lv_personal_daifahuo_show.setPullLoadEnable(true);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast needs the im_loding background in the layout to be an AnimationDrawable, or
		// onCreate throws ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
		u_id = sp.getString("u_id", "1");
		request();
	}

	/**
	 * 网络请求获取数据
	 */
	public void request() {
		// The worker thread only sleeps 1.5 s and queues the request; Volley runs it on its own
		// threads and delivers both listeners on the main thread, so the view changes inside them
		// happen on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_DaiFahuo, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						/**
						 * 对是否请求到数据进行判断
						 */
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// A res field equal to the empty string counts as no orders, and the
							// list keeps whatever adapter it already had. A body without res or
							// state makes get() throw JSONException, which leads to the error
							// panel.
							String res = jsonObject.get("res").toString();
							jsonObject.get("state").toString();
							if ("".equals(res)) {
								layout_loading.setVisibility(View.GONE);
								lv_personal_daifahuo_show.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							lv_personal_daifahuo_show.setVisibility(View.GONE);
							isAddMore = false;
							isRefresh = false;
							return;
						}
						Gson gson = new Gson();
						// Gson parses the same body a second time; getListdates() must return an
						// ArrayList at runtime for the cast on the next line to succeed.
						daiFaHuo = gson.fromJson(arg0, DaiFaHuo.class);
						/**
						 * 获取返回的对象集合
						 */
						daifahuo_list = (ArrayList<DaiFaHuo.Res.ListDate>) daiFaHuo.getRes().getListdates();
						// A fresh adapter is built on every successful request, replacing the
						// earlier one rather than appending to it.
						adapte = new PerSonalDaiFaHuoAdapte(PerSonalDaiFaHuoActivity.this, daifahuo_list);
						lv_personal_daifahuo_show.setAdapter(adapte);
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_personal_daifahuo_show.setVisibility(View.VISIBLE);
						isAddMore = false;
						isRefresh = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_personal_daifahuo_show.setVisibility(View.GONE);
						isAddMore = false;
						isRefresh = false;
					}
				}) {
					/**
					 * 参数
					 */
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						// o_send "0" is the same code that PerSonalDaiFaHuoZhuangTaiActivity shows
						// as 未发货.
						map.put("o_send", "0");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_result:
			// The views are reset to the loading state before re-requesting, because the response
			// handlers only ever hide layout_loading.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_personal_daifahuo_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_personal_daifahuo_back:
			finish();
			break;
		case R.id.btn_daifahuo_home:
			// isMain is set before MainActivity starts; this activity is not finished, so it stays
			// on the back stack.
			MainActivity.isMain = true;
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 结束刷新与加载，并更新刷新时间
	 */
	private void onLoad() {
		lv_personal_daifahuo_show.stopRefresh();
		lv_personal_daifahuo_show.stopLoadMore();
		// HH gives a 24-hour clock, so 2:05:09 pm is shown as 14:05:09; only the time of day
		// appears in the header.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_personal_daifahuo_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// The 2 s delay only keeps the refresh header open, and no request is made here. isRefresh
		// stays true until request() next completes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isRefresh) {
					isRefresh = true;
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Nothing new is fetched here; notifyDataSetChanged only rebinds the current list.
				// It runs only while isAddMore is false, and after the first pull that holds again
				// only once request() resets the flag.
				if (!isAddMore) {
					isAddMore = true;
					// the adapter only exists once the first request has succeeded
					if (adapte != null) {
						adapte.notifyDataSetChanged();
					}
				}
				onLoad();
			}
		}, 2000);
	}
}
