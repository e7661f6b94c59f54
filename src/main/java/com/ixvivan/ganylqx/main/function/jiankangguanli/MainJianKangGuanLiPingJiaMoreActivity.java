/*
 * Shows the paged comments for one item whose n_id comes from the launching Intent, fetched by
 * POST from the getComment endpoint through the shared Volley queue. onCreate reads n_id and calls
 * request once. Pull-to-refresh and load-more call request again after a 2000 ms delay, first
 * changing pageCurrent and the isRefresh/isAddMore flags. The response listener either appends the
 * new page to the rows already held or replaces them, then sets a new adapter and switches between
 * the loading, error and list layouts. The success, empty, parse-failure and network-error paths
 * all clear both flags.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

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
import com.ixvivan.ganylqx.utils.Evaluation;
import com.ixvivan.ganylqx.utils.Evaluation.Res.ListDates;
import com.ixvivan.ganylqx.xListview.XListView;
import com.ixvivan.ganylqx.xListview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianKangGuanLiPingJiaMoreActivity extends Activity implements
		IXListViewListener {
	private final String URL_PJMore = StaticMember.HOST + "hubeiwuliu/news/getComment";
	private XListView lv_main_jiangkangguanli_pingjia_show;
	private Handler mHandler;
	private Evaluation evaluation;
	/**
	 * Rows shown now. After a load-more this is the same list object as cont_list, holding every
	 * page loaded so far.
	 */
	private ArrayList<ListDates> evaluations_list;
	private LinearLayout layout_loading, layout_loading_crey;
	private String n_id;
	/**
	 * Set while a load-more or refresh request is pending, so a repeated gesture in that time
	 * sends no second request.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	/**
	 * 1-based page number sent to the server. getParams reads it when Volley builds the request
	 * body.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;
	/**
	 * Accumulator for load-more: onLoadMore points it at the current rows, and the response
	 * appends the next page to it in place.
	 */
	private ArrayList<ListDates> cont_list;
	private MainJanKangGuanLiPingJiaMoreAdapte adapte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_pingjia_more);
		lv_main_jiangkangguanli_pingjia_show = (XListView) findViewById(R.id.lv_main_jiangkangguanli_pingjia_show);
		mHandler = new Handler();
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		lv_main_jiangkangguanli_pingjia_show.setXListViewListener(this);
		lv_main_jiangkangguanli_pingjia_show.setPullLoadEnable(true);
		
		// The spinner is this ImageView's background, which must be an AnimationDrawable or the
		// cast throws.
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
        AnimationDrawable animation = (AnimationDrawable) bg;
        animation.start();
		
		// With no extras, getExtras returns null and this line throws. The n_id read here is
		// posted with every page request.
		Bundle extras = getIntent().getExtras();
		n_id = extras.getString("n_id");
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
						URL_PJMore, new Listener<String>() {

							@Override
							public void onResponse(String response) {

								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									// The "state" value is read only so that a missing key throws
									// JSONException, which is shown as a failure below.
									jsonObject.get("state").toString();
									// An empty "res" ends the load as one with no new rows.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_jiangkangguanli_pingjia_show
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
									lv_main_jiangkangguanli_pingjia_show
											.setVisibility(View.GONE);
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								// Only a non-empty "res" reaches here. Gson maps the whole body
								// onto Evaluation, and its res.listdates becomes the new page.
								Gson gson = new Gson();
								evaluation = gson.fromJson(response,
										Evaluation.class);
								evaluations_list = (ArrayList<ListDates>) evaluation
										.getRes().getListdates();
								// Append in place: with 10 rows shown and a page 2 of 10 rows,
								// cont_list grows to 20 and evaluations_list points at it, so the
								// next load-more continues from all 20.
								if (isAddMore) {
									cont_list
											.addAll(
													cont_list.size(),
													evaluations_list);
									evaluations_list = cont_list;
								}
								// A new adapter over the full list is set for each response,
								// rather than notifying the old adapter.
								adapte = new MainJanKangGuanLiPingJiaMoreAdapte(
										MainJianKangGuanLiPingJiaMoreActivity.this,
										evaluations_list);
								lv_main_jiangkangguanli_pingjia_show
										.setAdapter(adapte);

								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_jiangkangguanli_pingjia_show
										.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

								// Network or HTTP failure shows the retry layout and resets paging
								// to page 1 with no append, so a retry replaces the rows with the
								// first page.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangguanli_pingjia_show
										.setVisibility(View.GONE);
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {

					// Form parameters for the POST: n_id, the current page and the fixed size of
					// 10.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("n_id", n_id);
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}

				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	// 各种按钮点击事件
	public void myClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 评价更多页面返回按钮
		case R.id.btn_main_jiankangguanli_pingjia_back:
			finish();
			break;
		// 评价更多页面返回到主页面按钮
		case R.id.btn_pingjiamore_home:
			// Sets MainActivity.isMain before starting MainActivity, and leaves this activity
			// unfinished.
			MainActivity.isMain = true;
			intent = new Intent(MainJianKangGuanLiPingJiaMoreActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;
		// 重新加载数据
		case R.id.btn_result:
			// Retry shows the loading layout again and repeats the request with the page and flags
			// that the last failure left.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiangkangguanli_pingjia_show.setVisibility(View.GONE);
			request();
			break;
		default:

			break;
		}
	}

	/**
	 * Runs 2000 ms after a gesture, right after the request is queued, so the list's indicators
	 * stop without waiting for the reply. The time shown is the local time as HH:mm:ss.
	 */
	private void onLoad() {
		lv_main_jiangkangguanli_pingjia_show.stopRefresh();
		lv_main_jiangkangguanli_pingjia_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_jiangkangguanli_pingjia_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Refresh resets to page 1 with isAddMore false, so the reply replaces the rows. A second
		// pull while isRefresh is set only stops the indicators.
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
		// Example: with page 1 shown, pageCurrent becomes 2 and the reply is appended. If that
		// reply's "res" is empty, the listener sets it back to 1.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isAddMore) {
					pageCurrent++;
					cont_list = evaluations_list;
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
