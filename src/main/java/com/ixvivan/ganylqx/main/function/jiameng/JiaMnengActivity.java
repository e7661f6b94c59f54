/*
 * Lists paged items for a fixed i_type in an XListView and opens JiaMengDetailsActivity for the
 * tapped row. request waits one second on a worker thread, then queues a POST with pageCurrent and
 * pageSize. Its listener maps the JSON to News and rebuilds the adapter. onLoadMore and the
 * listener share paging state. isAddMore marks an append in flight, and cont_list holds the rows
 * already shown. pageCurrent is advanced before the request, then rolled back or reset when a page
 * fails or comes back empty.
 */
package com.ixvivan.ganylqx.main.function.jiameng;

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
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.News;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加盟首页
 */
public class JiaMnengActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_main_jiameng;// listview
	private JiaMnengAdapter jiamengAdapte;// listview的适配器
	/**
	 * These are the rows currently bound to the adapter; after an append this is the same object
	 * as cont_list.
	 */
	private ArrayList<News.Res.ListDates> jiameng_list;// 加盟的数据list
	/**
	 * Accumulator for appends: onLoadMore points it at the rows on screen, and the listener adds
	 * the next page to it.
	 */
	private ArrayList<News.Res.ListDates> cont_list;// 加载更多时累积的大LIST
	private News news;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;

	private final String URL_JiaMeng = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByPage";

	private Handler mHandler;

	private boolean isRefresh;
	private boolean isAddMore;
	/**
	 * One-based page number sent with each request. onLoadMore raises it, an empty append lowers
	 * it again, and errors reset it to 1.
	 */
	private int pageCurrent = 1;// 第一页
	private final int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiameng);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		lv_main_jiameng = (XListView) findViewById(R.id.lv_main_jiamengs);

		jiameng_list = new ArrayList<News.Res.ListDates>();
		cont_list = new ArrayList<News.Res.ListDates>();

		mHandler = new Handler();
		lv_main_jiameng.setXListViewListener(this);
		lv_main_jiameng.setPullLoadEnable(true); // 启用上拉加载更多
		lv_main_jiameng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JiaMnengActivity.this, JiaMengDetailsActivity.class);
				// Row positions run one above list indices here, so position 1 opens element 0 of
				// jiameng_list.
				intent.putExtra("i_id", jiameng_list.get(position - 1).getI_id());
				startActivity(intent);
			}
		});
		request();// 请求网络获取数据
	}

	/**
	 * 停止刷新/加载更多
	 */
	private void onLoad() {
		lv_main_jiameng.stopRefresh();
		lv_main_jiameng.stopLoadMore();
		// Stamps the pull header with the current clock time, e.g. 14:05:09.
		SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
		String time = ft.format(System.currentTimeMillis());
		lv_main_jiameng.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only ends the indicator after two seconds and updates the time; the
		// loaded rows stay as they are.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isAddMore stops a second append while one is pending. Example: with page 1's
				// rows shown, pageCurrent becomes 2, cont_list takes those rows, and request
				// fetches page 2.
				if (!isAddMore) {
					pageCurrent++;
					cont_list = jiameng_list;
					isAddMore = true;
					request();
				}
				// onLoad runs right after request is started, so the footer stops before the new
				// page arrives.
				onLoad();
			}
		}, 2000);
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.jiameng_back:
			finish();
			break;
		case R.id.jiameng_home:// 返回home首页
			MainActivity.isMain = true;
			Intent intent = new Intent(JiaMnengActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiameng.setVisibility(View.GONE);
			// Retry reuses pageCurrent, which both error paths have reset to 1, so the list starts
			// again from the first page.
			request();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	public synchronized void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST, URL_JiaMeng,
				        new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject s = new JSONObject(response);
							// A missing res key throws JSONException and takes the error branch.
							// An empty res keeps the current rows and undoes a pending append's
							// page advance: a request for page 3 turns pageCurrent back to 2, so
							// the next pull asks for 3 again.
							String res = s.get("res").toString();
							if ("".equals(res)) {
								layout_loading.setVisibility(View.GONE);
								lv_main_jiameng.setVisibility(View.VISIBLE);
								if (isAddMore) {
									pageCurrent--;
								}
								isAddMore = false;
								isRefresh = false;
								return;
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							lv_main_jiameng.setVisibility(View.GONE);
							Toast.makeText(JiaMnengActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							pageCurrent = 1;
							isAddMore = false;
							isRefresh = false;
							return;
						}
						Gson gson = new Gson();
						news = gson.fromJson(response, News.class);
						// On an append, the new page is added after the rows in cont_list and
						// jiameng_list then points at that combined list; for example, 10 shown
						// plus 10 fetched gives 20.
						jiameng_list = (ArrayList<News.Res.ListDates>) news.getRes().getListdates();

						if (isAddMore) {

							cont_list.addAll(cont_list.size(), jiameng_list);
							jiameng_list = cont_list;
						}
						// A new adapter is set on every successful response, so the list is
						// rebuilt rather than updated in place.
						jiamengAdapte = new JiaMnengAdapter(JiaMnengActivity.this, jiameng_list);
						lv_main_jiameng.setAdapter(jiamengAdapte);
						jiamengAdapte.notifyDataSetChanged();
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_jiameng.setVisibility(View.VISIBLE);
						isAddMore = false;
						isRefresh = false;

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_main_jiameng.setVisibility(View.GONE);
						Toast.makeText(JiaMnengActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
						// 重新加载时从第一页显示
						pageCurrent = 1;
						isAddMore = false;
						isRefresh = false;

					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("i_type", "5");
						// pageCurrent is read when Volley builds the body, so it holds whatever
						// value it has at that moment.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}
				};

				reQueue.add(stringRequest);
			}
		}).start();
	}
}
