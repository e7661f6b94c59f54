/*
 * Shows the signed-in user's orders in a pull-to-refresh XListView and fetches them page by page
 * with a POST through the shared Volley queue. onCreate reads u_id from the "user" preferences and
 * calls request(). onRefresh resets pageCurrent to 1, and onLoadMore increments it; both then call
 * request() again. The isRefresh and isAddMore flags are shared with the response callbacks, and
 * they keep a second refresh or load-more from starting until the previous reply or error clears
 * them. Each successful reply builds a new adapter over the current rows, with the new page
 * appended to earlier ones when loading more.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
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
import com.ixvivan.ganylqx.utils.AllList;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——退款
 */
public class PerSonalTuiKuanActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Endpoint that returns one page of orders for u_id; the paging fields come from getParams.
	 */
	private final String URL_TuiKuan = StaticMember.HOST + "app/products/getOrders";
	private XListView lv_personal_tuikuan_show;
	private PerSonalTuiKuanAdapte adapte;
	private AllList allList;
	/**
	 * Rows of the latest page, or of every page loaded so far after a load-more merge.
	 */
	private ArrayList<AllList.Res.ListDate> lists;
	/**
	 * Set to the same list object as lists when load-more starts, so addAll in the response
	 * appends the new page to the rows already shown.
	 */
	private ArrayList<AllList.Res.ListDate> cont_list;
	private Handler mHandler;
	/**
	 * Both flags are cleared by every response path: empty page, parse failure, success and
	 * network error.
	 */
	private boolean isAddMore = false;// 是否是加载更多
	private boolean isRefresh = false;// 是否是刷新
	/**
	 * One-based page sent to the server. Example: on page 1, load-more raises it to 2; if that
	 * reply has an empty res, it drops back to 1, so the next load-more asks for page 2 again.
	 */
	private int pageCurrent = 1; // 当前页
	private final int pageSize = 10;// 每页条目数量
	/**
	 * Visible until the first reply arrives; layout_loading_crey replaces it when a request fails.
	 */
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private String u_id;
	private final String TAG = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_tuikuan);
		
		lv_personal_tuikuan_show = (XListView) findViewById(R.id.lv_personal_tuikuan_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_personal_tuikuan_show.setXListViewListener(this);
		lv_personal_tuikuan_show.setPullLoadEnable( true);

		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast needs the im_loding view to have an animation-list background; any other
		// drawable throws ClassCastException here.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();

		// Falls back to "1" when no u_id has been stored.
		u_id = getSharedPreferences(TAG, MODE_PRIVATE).getString("u_id", "1");
		request();

	}

	/**
	 * Waits 1.5 seconds on a new thread and then queues the POST; Volley delivers the listeners
	 * below on the main thread, so they may touch views.
	 */
	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_TuiKuan,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// get throws JSONException when a key is missing, which sends
									// control to the catch block and shows the failure panel.
									String res = jsonObject.get("res").toString();
									jsonObject.get("state").toString();
									// An empty res means the page has no rows: the current adapter
									// stays, and a load-more's page increment is undone.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_personal_tuikuan_show.setVisibility(View.VISIBLE);
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}

								} catch (JSONException e) {
									
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_personal_tuikuan_show.setVisibility(View.GONE);
									isAddMore = false;
									isRefresh = false;
									return;
								}
								
								
								Gson gson = new Gson();

								// The same response text is parsed a second time, now into the
								// AllList model.
								allList = gson.fromJson(response, AllList.class);

								lists = (ArrayList<AllList.Res.ListDate>) allList.getRes().getListdates();
								
								if (isAddMore) {
									cont_list.addAll(lists);
									lists = cont_list;
								}

								// A new adapter is built on every success, over the merged list
								// when loading more.
								adapte = new PerSonalTuiKuanAdapte(PerSonalTuiKuanActivity.this, lists);
								lv_personal_tuikuan_show.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_tuikuan_show.setVisibility(View.VISIBLE);

								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

								// Any Volley error hides the list, even when earlier pages were
								// already shown.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_personal_tuikuan_show.setVisibility(View.GONE);

								isAddMore = false;
								isRefresh = false;

							}
						}) {
					// 在这里设置需要post的参数
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						// Volley calls getParams when it sends, so the values reflect pageCurrent
						// at that moment.
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					};
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_personal_tuikuan_back:
			finish();

			break;
		case R.id.btn_tuikuan_home:
			// Sets the static flag before starting MainActivity; the back button only closes this
			// screen.
			MainActivity.isMain = true;
			Intent intent = new Intent(PerSonalTuiKuanActivity.this,
					MainActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * 更新时间
	 */
	private void onLoad() {
		// Stops both the header and footer indicators, then stamps the header with the current
		// time as HH:mm:ss.
		lv_personal_tuikuan_show.stopRefresh();
		lv_personal_tuikuan_show.stopLoadMore();

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		// 设置更新时间
		lv_personal_tuikuan_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Runs after 2 seconds. onLoad is called even when a refresh is already running, so the
		// indicator stops before the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isRefresh) {
					// 重新加载的链接 并加载到页面
					isRefresh = true;
					pageCurrent = 1;
					request();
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
				if (!isAddMore) {
					// 更新数据 并加载到页面
					pageCurrent++;
					cont_list = lists;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
	}
}
