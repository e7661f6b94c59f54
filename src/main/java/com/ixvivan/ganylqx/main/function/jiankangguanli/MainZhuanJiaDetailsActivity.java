/*
 * Shows one item, fetched by the "n_id" extra of the launching Intent, above a paged list of
 * type-1 entries that supports pull-to-refresh and load-more. onCreate wires the views and fires
 * both requests. request fills the image, title and HTML body and switches between the loading,
 * retry and content layouts, while request_more fetches a page and rebuilds the list adapter. The
 * list callbacks and request_more share pageCurrent, isAddMore, isRefresh and the shown rows: each
 * callback moves the page number before asking, and the response handlers keep it or roll it back.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllByPagesList;
import com.ixvivan.ganylqx.utils.MagerDesc;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the XListView listener routes the list's pull-down and pull-up gestures to
 * onRefresh and onLoadMore.
 */
public class MainZhuanJiaDetailsActivity extends Activity implements
		XListView.IXListViewListener {
	private ImageView iv_zhuanjiadetails_img;
	private WebView web_zhuanjiadetails_context;
	private TextView tv_zhuanjiadetails_jianjie;
	private XListView lv_zhuanjiadetails_show;
	private MainZhuanJiaDetailsAdapte mainZhuanJiaDetailsAdapte;
	/**
	 * Both endpoints are called with POST form parameters built in getParams: the details call
	 * sends n_id, and the page call sends n_type, pageCurrent and pageSize.
	 */
	private final String URL_Details = StaticMember.HOST + "hubeiwuliu/news/getDesc";
	private final String URL_NewsPages = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	private MagerDesc magerDesc;
	private String n_id;
	private Handler mHandler;
	/**
	 * isAddMore and isRefresh stay true while a load-more or refresh response is awaited; every
	 * response path of request_more clears both, which re-enables the callbacks.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	/**
	 * This is the 1-based page number sent to the server. Load-more raises it before asking and
	 * lowers it again when that page brings nothing.
	 */
	private int pageCurrent = 1;
	private int pageSize = 10;
	private AllByPagesList allByPagesList;
	/**
	 * allbypages_list holds every row shown; cont_list is that same list, captured by onLoadMore
	 * so the next page can be appended to it.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> allbypages_list;
	private ArrayList<AllByPagesList.Res.ListDates> cont_list;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private LinearLayout layout_jiankangguanli_zhuanjiadetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_zhuanjiadetails);
		iv_zhuanjiadetails_img = (ImageView) findViewById(R.id.iv_zhuanjiadetails_img);
		web_zhuanjiadetails_context = (WebView) findViewById(R.id.web_zhuanjiadetails_context);
		tv_zhuanjiadetails_jianjie = (TextView) findViewById(R.id.tv_zhuanjiadetails_jianjie);
		lv_zhuanjiadetails_show = (XListView) findViewById(R.id.lv_zhuanjiadetails_show);
		
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		layout_jiankangguanli_zhuanjiadetails = (LinearLayout) findViewById(R.id.layout_jiankangguanli_zhuanjiadetails);
		
		mHandler = new Handler();
		lv_zhuanjiadetails_show.setAdapter(mainZhuanJiaDetailsAdapte);
		lv_zhuanjiadetails_show.setXListViewListener(this);
		lv_zhuanjiadetails_show.setPullLoadEnable(true);
		
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		//通过ImageView对象拿到背景显示的AnimationDrawable
		Drawable bg = img.getBackground();
		// The cast requires the im_loding view's background to be an AnimationDrawable, or
		// onCreate throws.
		AnimationDrawable animation = (AnimationDrawable) bg;
		//让动画开始播放
		animation.start();
		
		// The launching Intent must carry extras with an "n_id" string; with no extras at all,
		// getExtras returns null and this line throws.
		n_id = getIntent().getExtras().getString("n_id");
		// Both requests start together. The details call waits 1.5 seconds on its own thread
		// before queuing, and the page call queues at once.
		request();
		request_more();
	}

	public void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_Details, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								
								try {
									String res = new JSONObject(response).get("res").toString();
									// An empty "res" shows the page with nothing loaded. A body
									// that is not JSON or has no "res" is shown as a failure.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										layout_loading_crey.setVisibility(View.GONE);
										layout_jiankangguanli_zhuanjiadetails.setVisibility(View.VISIBLE);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									layout_jiankangguanli_zhuanjiadetails.setVisibility(View.GONE);
									Toast.makeText(MainZhuanJiaDetailsActivity.this,
											"世界最远的距离就是没有网,请检查你的网络设置",300).show();
									return;
								}
								
								Gson gson = new Gson();
								// The whole body is parsed again into MagerDesc; the JSONObject
								// above served only for the "res" check.
								magerDesc = gson.fromJson(response,
										MagerDesc.class);
								ImageLoader.getInstance().displayImage(
										magerDesc.getRes().getN_pic(),
										iv_zhuanjiadetails_img);
								tv_zhuanjiadetails_jianjie.setText(magerDesc
										.getRes().getN_title());
								web_zhuanjiadetails_context.loadData(magerDesc
										.getRes().getN_desc(),
										"text/html; charset=UTF-8", null);
								// The content layout is shown here and for an empty "res". The
								// error listener shows the retry layout instead.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								layout_jiankangguanli_zhuanjiadetails.setVisibility(View.VISIBLE);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								layout_jiankangguanli_zhuanjiadetails.setVisibility(View.GONE);
								Toast.makeText(MainZhuanJiaDetailsActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置",300).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// n_id is set in onCreate before any call to request, so it is never read
						// unset here.
						map.put("n_id", n_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void request_more() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_NewsPages, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								
								try {
									String res = new JSONObject(response).get("res").toString();
									// An empty page ends the list: a load-more undoes its page
									// increment, and the rows already shown stay untouched because
									// the adapter is not replaced.
									if ("".equals(res)) {
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (isAddMore) {
										pageCurrent--;
									}
									isAddMore = false;
									isRefresh = false;
									return;
								}
								
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response,
										AllByPagesList.class);
								// This cast requires the list Gson builds for getListdates to be
								// an ArrayList.
								allbypages_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList
										.getRes().getListdates();
								// Example: ten rows are shown and page 2 returns ten more. They
								// are appended to cont_list, which is the list already shown, so
								// the new adapter gets all twenty. On a refresh isAddMore is
								// false, and the page-1 rows alone become the list.
								if (isAddMore) {
									cont_list.addAll(allbypages_list);
									allbypages_list = cont_list;
								}
								// A fresh adapter is built from the full list on each successful
								// page rather than updating an existing one.
								MainJanKangGuanLiZhuanJiaMoreAdapte adapte = new MainJanKangGuanLiZhuanJiaMoreAdapte(
										MainZhuanJiaDetailsActivity.this,
										allbypages_list);
								lv_zhuanjiadetails_show.setAdapter(adapte);
								adapte.notifyDataSetChanged();
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed load-more asks for the same page next time.
								if (isAddMore) {
									pageCurrent--;
								}
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("n_type", "1");
						// pageCurrent is read when Volley builds the request body, so the value at
						// sending time is what the server sees.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}
				};

				reQueue.add(stringRequest);
			}
		}).start();
	}

	private void onLoad() {
		lv_zhuanjiadetails_show.stopRefresh();
		lv_zhuanjiadetails_show.stopLoadMore();
		// The refresh label shows the local time of the last gesture as 24-hour
		// hours:minutes:seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_zhuanjiadetails_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// The 2-second delay keeps the pull indicator on screen before the request is queued and
		// the indicator stopped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isRefresh stops a second refresh while one is in flight. The list's indicator is
				// still stopped either way.
				if (!isRefresh) {
					isRefresh = true;
					// A refresh always restarts from page 1, whatever page load-more had reached.
					pageCurrent = 1;
					request_more();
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
					// Example: with page 1 shown, the page number becomes 2 and the shown list is
					// captured. If page 2 fails or comes back empty, the number returns to 1, so
					// the next pull asks for page 2 again.
					pageCurrent++;
					cont_list = allbypages_list;
					// No page has loaded yet (the first one failed): this load-more asks for page 1.
					if (cont_list == null) {
						cont_list = new ArrayList<AllByPagesList.Res.ListDates>();
						pageCurrent = 1;
					}
					isAddMore = true;
					request_more();
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * The back button closes only this screen, while the home button opens MainActivity on top of
	 * it.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_main_jiankangguanli_zhuanjiadetails_back:
			this.finish();
			break;
		case R.id.btn_zhuanjiadetails_home:
			// MainActivity.isMain is set before the start so it is already true when MainActivity
			// runs.
			MainActivity.isMain = true;
			Intent intent = new Intent(MainZhuanJiaDetailsActivity.this,
					MainActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_result:
			// Retry hides the retry layout, shows the loading one again and repeats both requests;
			// the page number is not reset, so the list request asks for whatever page pageCurrent
			// holds.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			layout_jiankangguanli_zhuanjiadetails.setVisibility(View.GONE);
			request();
			request_more();
			break;
		default:
			break;
		}
	}
}
