/*
 * Shows a paged list of items fetched by POST from the getInfomationsByPage endpoint with i_type
 * 4, ten items per page, and opens a detail screen for a tapped row. request() waits one second on
 * a worker thread and then queues a Volley request. When isAddMore is set, the response callback
 * appends the new page to the rows already shown; otherwise it replaces them. Pull-to-load-more
 * raises pageCurrent and sets isAddMore, and the success, empty and error paths all clear the
 * flags so another load can start. After a response, a loading layout, a retry layout and the list
 * are switched so that only one of them is visible.
 */
package com.ixvivan.ganylqx.main.function.zhanhui;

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
import com.ixvivan.ganylqx.utils.News;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanHuiActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_main_zhanhui;
	private News news;

	/**
	 * Rows currently bound to the adapter. Each response replaces them, and a tap uses them to
	 * find the row's i_id.
	 */
	private ArrayList<News.Res.ListDates> zhanhui_list;
	private final String URL_ZhanHui = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByPage";

	private Handler mHandler;

	private ZhanHuiAdapter zhanhuiAdapte;

	private boolean isRefresh;
	private boolean isAddMore;
	/**
	 * Holds the rows already shown during a load-more. It is pointed at zhanhui_list just before
	 * the request, so the next page lands after them.
	 */
	private ArrayList<News.Res.ListDates> cont_list;

	private LinearLayout layout_loading;

	private LinearLayout layout_loading_crey;

	/**
	 * Page number sent to the server, starting at 1. Load-more raises it, an empty page rolls it
	 * back, and a failure resets it to 1.
	 */
	private int pageCurrent = 1;

	private final int pageSize = 10;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanhui);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable background = img.getBackground();
		AnimationDrawable animationDrawable = (AnimationDrawable) background;
		animationDrawable.start();

		lv_main_zhanhui = (XListView) findViewById(R.id.lv_main_zhanhuis);
		zhanhui_list = new ArrayList<>();
		cont_list = new ArrayList<>();
		mHandler = new Handler();

		lv_main_zhanhui.setXListViewListener(this);
		lv_main_zhanhui.setPullLoadEnable(true);
		lv_main_zhanhui.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZhanHuiActivity.this,
						ZhanHuiDetailsActivity.class);
				// The position is shifted down by one before indexing, so the first data row is
				// expected at list position 1. Its id goes to ZhanHuiDetailsActivity as the i_id
				// extra.
				intent.putExtra("i_id", zhanhui_list.get(position - 1).getI_id());
				startActivity(intent);
			}

		});

		request();
	}

	private void onLoad() {
		lv_main_zhanhui.stopRefresh();
		lv_main_zhanhui.stopLoadMore();
		// Stops both pull indicators and shows the current clock time as the last refresh time,
		// for example 14:05:09.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_zhanhui.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only ends the indicator after two seconds. No new request is made here.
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
				// 加载更多数据，加载完成后必须执行onLoad（）方法
				if (!isAddMore) {
					pageCurrent += 1;
					// This assigns the same list object, not a copy, so appending in onResponse
					// grows the list that is already on screen.
					cont_list = zhanhui_list;
					isAddMore = true;
					request();
				}
				onLoad();
			}

		}, 2000);
	}

	/**
	 * The synchronized lock covers only starting the thread. The fetch and its callbacks run
	 * afterwards, so overlapping calls are not serialized.
	 */
	public synchronized void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// The shared queue from App runs the request. Volley delivers onResponse and
				// onErrorResponse on the main thread, which is why they can change views directly.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ZhanHui, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String json_res = json.get("res").toString();
							// An empty res means this page has no rows. The current list stays,
							// and a load-more step is undone so the same page is requested next
							// time.
							if ("".equals(json_res)) {
								layout_loading.setVisibility(View.GONE);
								lv_main_zhanhui.setVisibility(View.VISIBLE);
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
							lv_main_zhanhui.setVisibility(View.GONE);
							Toast.makeText(ZhanHuiActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300)
									.show();
							pageCurrent = 1;
							isAddMore = false;
							isRefresh = false;
							return;
						}
						// 处理返回的json字符串
						Gson gson = new Gson();
						news = gson.fromJson(response, News.class);
						zhanhui_list = (ArrayList<News.Res.ListDates>) news.getRes().getListdates();

						// For load-more, the new page is added after the kept rows, and that
						// combined list becomes the displayed one.
						if (isAddMore) {
							int i = cont_list.size();
							cont_list.addAll(i, zhanhui_list);
							zhanhui_list = cont_list;
						}
						// A new adapter is built and set on every response rather than the old one
						// being updated.
						zhanhuiAdapte = new ZhanHuiAdapter(
								ZhanHuiActivity.this, zhanhui_list);
						lv_main_zhanhui.setAdapter(zhanhuiAdapte);
						zhanhuiAdapte.notifyDataSetChanged();
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_zhanhui.setVisibility(View.VISIBLE);
						isAddMore = false;
						isRefresh = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_main_zhanhui.setVisibility(View.GONE);
						Toast.makeText(ZhanHuiActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300)
								.show();
						// 重新加载时从第一页显示
						pageCurrent = 1;
						isAddMore = false;
						isRefresh = false;
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("i_type", "4");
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
	 * Dispatches clicks by view id. Back closes this screen, and home starts MainActivity with
	 * MainActivity.isMain set. The retry button shows the loading layout and repeats the request
	 * for the current pageCurrent.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.zhanhui_back:
			this.finish();
			break;
		case R.id.zhanhui_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_zhanhui.setVisibility(View.GONE);
			request();
			break;

		default:
			break;
		}
	}
}
