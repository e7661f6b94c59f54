/*
 * Shows a paged list of type "3" entries from the news endpoint in an XListView, with
 * pull-to-refresh, pull-up load-more and a tap that opens MainJanKangGuanLiContextDetailsActivity
 * with the row's n_id. onCreate sets up the list and loading animation, then makes the first
 * request. The refresh and load-more callbacks adjust pageCurrent and set isRefresh or isAddMore
 * before calling request(). onResponse replaces or extends the shown rows, and every outcome
 * clears both flags. Parse failures and network errors reset to page 1 and show a retry layout
 * whose btn_result requests again.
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

public class MainJianKangGuanLiZiXunMoreActivity extends Activity implements
		XListView.IXListViewListener {

	private XListView lv_main_jiangkangzhuanjia_more_show;
	private LinearLayout layout_loading_crey;
	private LinearLayout layout_loading;
	private MainJanKangGuanLiZhuanJiaMoreAdapte adapte;

	/**
	 * getParams posts n_type, pageCurrent and pageSize to this endpoint.
	 */
	private final String URL_NewsPages = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	// 类型为3
	private final String TYPE = "n_type";

	/**
	 * The 1-based page number. Refresh sets it to 1, load-more adds one, an empty load-more
	 * removes that one again, and errors set it back to 1.
	 */
	private int pageCurrent = 1;

	private int pageSize = 10;
	private AllByPagesList allByPagesList;
	/**
	 * Set by onLoadMore and cleared by every response path. While true, further load-mores are
	 * ignored and the next response is appended.
	 */
	private boolean isAddMore;
	/**
	 * Set by onRefresh and cleared by every response path. While true, further refresh pulls send
	 * nothing.
	 */
	private boolean isRefresh;
	/**
	 * The rows on screen. Item clicks read it, and it becomes cont_list when a load-more starts.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> allbypages_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_jiankangzhuanjia_more);
		lv_main_jiangkangzhuanjia_more_show = (XListView) findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();

		// 创建监听
		lv_main_jiangkangzhuanjia_more_show.setXListViewListener(this);
		// 设置可以上拉加载更多
		lv_main_jiangkangzhuanjia_more_show.setPullLoadEnable(true);
		// 对listView ItemClick 监听
		lv_main_jiangkangzhuanjia_more_show
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								MainJianKangGuanLiZiXunMoreActivity.this,
								MainJanKangGuanLiContextDetailsActivity.class);
						// 将n_id传递过去
						intent.putExtra("n_id", allbypages_list.get(
								position - 1).getN_id());
						startActivity(intent);
					}
				});
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// This throws ClassCastException if the im_loding background is not an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();

		request();
	}

	/**
	 * Each call queues its request from a worker thread, and Volley delivers both listeners
	 * on the main thread.
	 */
	public void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request is added to the shared queue in App, and the worker thread ends
				// straight after.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_NewsPages, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// get throws JSONException when "res" is absent, which sends
									// the flow to the retry branch.
									String res = jsonObject.get("res")
											.toString();

									// An empty "res" ends the load as one with no new rows.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_jiangkangzhuanjia_more_show
												.setVisibility(View.VISIBLE);
										if (isAddMore) {
											// For example, an empty reply to page 4 after a
											// load-more leaves pageCurrent at 3, and the next
											// pull-up requests 4 again.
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

								// Only a JSON body with a non-empty "res" gets here.
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response,
										AllByPagesList.class);
								// This assumes getListdates hands back an ArrayList.
								allbypages_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList
										.getRes().getListdates();
								// Load-more puts the new page after the list saved in onLoadMore.
								if (isAddMore) {
									// With 20 rows saved and 10 new ones, the list grows to 30,
									// and the adapter is rebuilt over the combined list.
									cont_list
											.addAll(cont_list.size(),
													allbypages_list);
									allbypages_list = cont_list;
								}

								// A fresh adapter is set on each successful response, rebinding
								// every row rather than updating the old one.
								MainJanKangGuanLiZhuanJiaMoreAdapte adapte = new MainJanKangGuanLiZhuanJiaMoreAdapte(
										MainJianKangGuanLiZiXunMoreActivity.this,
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
								// Shows the retry layout; btn_result then loads the list from page 1.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangzhuanjia_more_show
										.setVisibility(View.GONE);
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					// 重新getParams
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put(TYPE, "3");
						// The outer field is read when getParams is called, not a value fixed when
						// request() ran.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}

				};
				reQueue.add(stringRequest);

			}
		}).start();

	}

	/**
	 * Chooses an action by view id. Retry swaps the retry layout for the loading one and requests
	 * at the pageCurrent an error has reset to 1.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_main_jiangkangzhuanjia_more_back:
			// 结束本页面
			finish();

			break;
		case R.id.btn_jiankangzhuanjia_home:
			// 首页
			MainActivity.isMain = true;
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			break;
		}
	}

	private Handler mHandler;

	/**
	 * Ends the pull-down and pull-up animations and writes the current time as HH:mm:ss into the
	 * header. It runs after each delay whether or not a request was sent.
	 */
	private void onLoad() {
		lv_main_jiangkangzhuanjia_more_show.stopRefresh();
		lv_main_jiangkangzhuanjia_more_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String currentTime = dateFormat.format(System.currentTimeMillis());
		lv_main_jiangkangzhuanjia_more_show.setRefreshTime(currentTime);

	}

	@Override
	public void onRefresh() {
		// The flag is tested 2000 ms after the gesture, on the main thread, when the runnable
		// runs.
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
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isAddMore) {
					pageCurrent++;
					// Keeps the current row list by reference, and the response appends the new
					// page to that list.
					cont_list = allbypages_list;
					// No page has loaded yet: this load-more asks for page 1.
					if (cont_list == null) {
						cont_list = new ArrayList<AllByPagesList.Res.ListDates>();
						pageCurrent = 1;
					}
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * The rows saved before a pending load-more. onResponse reads it only while isAddMore is true.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> cont_list;
}
