/*
 * Shows a paged news list fetched by POST from the getallbypages endpoint, with n_type fixed at 4,
 * and opens the detail activity for a tapped row. onCreate sets up the list, its item click and
 * the loading animation, then calls request for page 1. Pull-to-refresh and load-more call request
 * again after 2000 ms, first adjusting pageCurrent and the isRefresh/isAddMore flags. The response
 * listener appends the new page to the rows already held or replaces them, sets a new adapter and
 * switches between the loading, error and list layouts. The success, empty, parse-failure and
 * network-error paths all clear both flags.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllByPagesList;
import com.ixvivan.ganylqx.utils.AllByPagesList.Res.ListDates;
import com.ixvivan.ganylqx.xListview.XListView;
import com.ixvivan.ganylqx.xListview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianKangGuanLiTongDaoMoreActivity extends Activity implements
		IXListViewListener {
	private final String URL_NewsPages = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	/**
	 * Form key under which the news type is posted.
	 */
	private final String TYPE = "n_type";
	private XListView lv_main_jiangkangzhuanjia_more_show;
	private Handler mHandler;
	private AllByPagesList allByPagesList;
	/**
	 * Rows shown now, and the list the item click indexes into. After a load-more it is the same
	 * object as cont_list.
	 */
	private ArrayList<ListDates> allbypages_list;
	private LinearLayout layout_loading, layout_loading_crey;
	/**
	 * Set by onLoadMore and onRefresh while their request is pending, so repeated gestures in that
	 * time send nothing.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	/**
	 * 1-based page posted to the server. getParams reads it when Volley builds the request body.
	 */
	private int pageCurrent = 1;
	private int pageSize = 10;
	/**
	 * Load-more accumulator that points at the current rows. Each next page is appended to it in
	 * place.
	 */
	private ArrayList<ListDates> cont_list;
	private MainJanKangGuanLiZhuanJiaMoreAdapte adapte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_jiankangzhuanjia_more); 
		lv_main_jiangkangzhuanjia_more_show = (XListView) findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_main_jiangkangzhuanjia_more_show.setXListViewListener(this);
		lv_main_jiangkangzhuanjia_more_show.setPullLoadEnable(true);
		lv_main_jiangkangzhuanjia_more_show
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The clicked position is one more than the row's index in
						// allbypages_list, so position 1 opens element 0. That row's n_id is
						// passed to the detail activity under the key "n_id".
						Intent intent = new Intent(
								MainJianKangGuanLiTongDaoMoreActivity.this,
								MainJanKangGuanLiContextDetailsActivity.class);
						intent.putExtra("n_id",
								allbypages_list.get(position - 1).getN_id());
						startActivity(intent);
					}
				});
		
		// The spinner's background must be an AnimationDrawable or the cast throws.
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
        AnimationDrawable animation = (AnimationDrawable) bg;
        animation.start();
		
		request();
	}

	/**
	 * The new thread only queues a POST on App.queue. The listeners below update the views and the
	 * paging state.
	 */
	public void request() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				RequestQueue reQueue = App.queue;

				StringRequest stringRequest = new StringRequest(Method.POST,
						URL_NewsPages, new Listener<String>() {

							@Override
							public void onResponse(String response) {

								try {
									// Only "res" is read here. A missing key or a non-JSON body
									// goes to the catch and shows the retry layout.
									String res = new JSONObject(response).get(
											"res").toString();
									// An empty "res" ends the load as one with no new rows.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_jiangkangzhuanjia_more_show
												.setVisibility(View.VISIBLE);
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
									lv_main_jiangkangzhuanjia_more_show
											.setVisibility(View.GONE);
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								// Gson maps the full body onto AllByPagesList, and its
								// res.listdates becomes the new page.
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response,
										AllByPagesList.class);
								allbypages_list = (ArrayList<ListDates>) allByPagesList
										.getRes().getListdates();
								// Example: with 10 rows shown and page 2 returning 10 more,
								// cont_list grows to 20 and allbypages_list points at it, so
								// clicks on rows 11 to 20 index into the appended rows.
								if (isAddMore) {
									cont_list
											.addAll(
													cont_list.size(),
													allbypages_list);
									allbypages_list = cont_list;
								}

								// A new adapter is set for each response. The notifyDataSetChanged
								// call that follows acts on the adapter just set.
								adapte = new MainJanKangGuanLiZhuanJiaMoreAdapte(
										MainJianKangGuanLiTongDaoMoreActivity.this,
										allbypages_list);
								lv_main_jiangkangzhuanjia_more_show
										.setAdapter(adapte);
								adapte.notifyDataSetChanged();

								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_jiangkangzhuanjia_more_show
										.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

								// Failure shows the retry layout and resets to page 1 with no
								// append, so a retry replaces the rows with the first page.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangzhuanjia_more_show
										.setVisibility(View.GONE);
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Every page request sends n_type as 4, together with the current page and
						// pageSize.
						map.put(TYPE, 4 + "");
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}

				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void myClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 重新加载数据
		case R.id.btn_result:
			// Retry shows the loading layout again and repeats the request with the page and flags
			// that the last failure left.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_main_jiangkangzhuanjia_more_back:
			finish();
			break;
		case R.id.btn_jiankangzhuanjia_home:
			// Sets MainActivity.isMain before starting MainActivity, and leaves this activity
			// unfinished.
			MainActivity.isMain = true;
			intent = new Intent(
					MainJianKangGuanLiTongDaoMoreActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs right after the delayed request is queued, so the list's indicators stop without
	 * waiting for the reply. The time shown is the local time as HH:mm:ss.
	 */
	private void onLoad() {
		lv_main_jiangkangzhuanjia_more_show.stopRefresh();
		lv_main_jiangkangzhuanjia_more_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat
				.format(System.currentTimeMillis());
		lv_main_jiangkangzhuanjia_more_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms, refresh resets to page 1 with isAddMore false, so the reply replaces the
		// rows. A pull while isRefresh is still set only stops the indicators.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isRefresh) {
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
		// After 2000 ms, with page 1 shown, pageCurrent becomes 2 and the reply is appended. An
		// empty "res" sets it back to 1, and a network error also resets it to 1.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isAddMore) {
					pageCurrent++;
					cont_list = allbypages_list;
					// No page has loaded yet: this load-more asks for page 1.
					if (cont_list == null) {
						cont_list = new ArrayList<ListDates>();
						pageCurrent = 1;
					}
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
	}
}
