/*
 * Shows a paged list of news entries that the server returns for n_type 5, with pull-to-refresh
 * and load-more through XListView. onCreate finds the views, starts the loading animation and
 * requests page 1. request() queues a Volley POST whose callbacks switch between the loading,
 * error and list layouts. onRefresh and onLoadMore each wait 2 s, set pageCurrent and a busy flag,
 * then call request(); every callback path clears both flags. Tapping a row opens the details
 * screen with that row's n_id.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixvivan.ganylqx.utils.AllByPagesList;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianKangGuanLiGuanLiMoreActivity extends Activity implements
		XListView.IXListViewListener {

	private XListView lv_main_jiangkangzhuanjia_more_show;

	private final static String URL_NewsPages = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	private final static String TYPE = "n_type";

	/**
	 * Last parsed response; after parsing, only its row list is read.
	 */
	private AllByPagesList allByPagesList;
	/**
	 * Rows the current adapter shows; the click handler indexes into it, so it must stay in step
	 * with the list. After a load-more it is the merged list.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> allbypages_list;
	private MainJanKangGuanLiZhuanJiaMoreAdapte adapte;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;

	private Handler mHandler;
	private boolean isRefresh;

	/**
	 * Page number sent to the server; starts at 1, is reset to 1 by a refresh and by every
	 * failure, and goes up by one per load-more.
	 */
	private int pageCurrent = 1;// 当前界面是第几个

	private int pageSize = 10;// 每页显示多少条

	/**
	 * Closes both the refresh header and the load-more footer and stamps the header with the
	 * current time as HH:mm:ss, e.g. 14:05:09.
	 */
	private void onLoad() {
		lv_main_jiangkangzhuanjia_more_show.stopRefresh();
		lv_main_jiangkangzhuanjia_more_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_jiangkangzhuanjia_more_show.setRefreshTime(time);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_main_jiankangguanli_jiankangzhuanjia_more);

		// Views are found before request() runs, because every callback changes the visibility of
		// these three.
		lv_main_jiangkangzhuanjia_more_show = (XListView) this
				.findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		layout_loading = (LinearLayout) this.findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) this
				.findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_main_jiangkangzhuanjia_more_show.setXListViewListener(this);
		// Turns on the load-more footer, which lets onLoadMore fire.
		lv_main_jiangkangzhuanjia_more_show.setPullLoadEnable(true);

		lv_main_jiangkangzhuanjia_more_show //
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						Intent intent = new Intent(
								MainJianKangGuanLiGuanLiMoreActivity.this,
								MainJanKangGuanLiContextDetailsActivity.class);
						// The clicked position is one ahead of the row index: position 1 opens
						// allbypages_list.get(0).
						intent.putExtra("n_id",
								allbypages_list.get(position - 1).getN_id());
						startActivity(intent);
					}
				});

		ImageView img = (ImageView) this.findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast needs the image background to be an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		// First load: both flags are false, so the response replaces the list with page 1.
		request();
	}

	public void request() {
		// Volley delivers the listener callbacks on the main thread, so the view changes below run
		// there even though the request is queued from this worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue mRequestQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST,
						URL_NewsPages,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								try {

									JSONObject jsonObject = new JSONObject(response);
									// get throws JSONException when "res" is missing, which sends
									// the body to the failure branch.
									String res = jsonObject.get("res").toString();
									// An empty "res" ends the load as one with no new rows.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_jiangkangzhuanjia_more_show
												.setVisibility(View.VISIBLE);
										// A load-more that finds nothing gives back its page step:
										// asking for page 3 and getting an empty "res" sets
										// pageCurrent back to 2, so the next pull asks for page 3
										// again.
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}

								} catch (JSONException e) {
									// A body that is not JSON or has no "res" is shown as a failure.
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_jiangkangzhuanjia_more_show
											.setVisibility(View.GONE);
									// Paging restarts at page 1, so the retry button fetches the
									// first page.
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}

								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response,
										AllByPagesList.class);
								allbypages_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList
										.getRes().getListdates();

								// The new page goes after the old items: 10 old and 10 new make 20
								// in order.
								if (isAddMore) {
									// cont_list points at the list shown before the load-more, so
									// the new page is appended to that same object.
									cont_list.addAll(
											cont_list.size(),
											allbypages_list);
									allbypages_list = cont_list;
								}
								// Each response builds a new adapter over the whole row list:
								// after a refresh it holds page 1 only, and after a load-more it
								// holds old and new rows.
								MainJanKangGuanLiZhuanJiaMoreAdapte adapte = new MainJanKangGuanLiZhuanJiaMoreAdapte(
										MainJianKangGuanLiGuanLiMoreActivity.this,
										allbypages_list);
								lv_main_jiangkangzhuanjia_more_show
										.setAdapter(adapte);
								adapte.notifyDataSetChanged();
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_jiangkangzhuanjia_more_show
										.setVisibility(View.VISIBLE);
								// Clearing both flags lets the next refresh or load-more start a
								// request.
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangzhuanjia_more_show
										.setVisibility(View.GONE);
								// Network or server error: shows the retry layout, restarts paging
								// at page 1 and clears both flags so pulls work again.
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;

							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley calls this when it builds the POST body, so pageCurrent is read
						// at send time. For example, the second load-more sends n_type=5,
						// pageCurrent=3 and pageSize=10.
						Map<String, String> map = new HashMap<String, String>();
						map.put(TYPE, "5");
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}
				};

				mRequestQueue.add(stringRequest);
			}
		}).start();
	}

	public void myClick(View view) {
		switch (view.getId()) {
			case R.id.btn_result:
				// 重新加载
				layout_loading.setVisibility(View.VISIBLE);
				layout_loading_crey.setVisibility(View.GONE);
				lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
				request();
				break;
			case R.id.btn_main_jiangkangzhuanjia_more_back:
				// 返回
				finish();
				break;
			case R.id.btn_jiankangzhuanjia_home:

				// Sets the static flag on MainActivity before starting it.
				MainActivity.isMain = true;
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Rows shown before a load-more; onLoadMore sets it, and the response appends the new page to
	 * it.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> cont_list;
	/**
	 * True from the start of a load-more until its response or error arrives; the response uses it
	 * to choose between appending and replacing.
	 */
	private boolean isAddMore;

	@Override
	public void onRefresh() {
		// Runs 2000 ms after the pull. isRefresh drops a refresh while one is pending, and onLoad
		// closes the header at once, not when the response arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isRefresh == false) {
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
				// Only one load-more runs at a time; a pull while one is pending just closes the
				// footer.
				if (isAddMore == false) {
					// With page 1 shown, pageCurrent goes from 1 to 2, so this request asks for
					// page 2.
					pageCurrent++;
					cont_list = allbypages_list;
					// No page has loaded yet: this load-more asks for page 1.
					if (cont_list == null) {
						cont_list = new ArrayList<AllByPagesList.Res.ListDates>();
						pageCurrent = 1;
					}
					isAddMore = true;
					request();
				}

				// As in onRefresh, the footer closes now, before the page arrives.
				onLoad();
			}
		}, 2000);
	}
}
