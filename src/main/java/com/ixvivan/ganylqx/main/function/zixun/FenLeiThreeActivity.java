/*
 * Shows a paged list of type-3 information entries fetched by POST from the server, and opens the
 * details screen for a tapped entry. request() waits a second on a worker thread, then queues a
 * Volley request whose params read pageCurrent. The response callback parses the JSON, swaps in a
 * fresh ZiXunThreeAdapter, and toggles the loading, error and list views. Load-more bumps
 * pageCurrent and sets isAddMore, so the response appends to the rows already shown. The flag also
 * blocks a second load-more until a response or an error clears it, and errors reset paging to
 * page 1.
 */
package com.ixvivan.ganylqx.main.function.zixun;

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

public class FenLeiThreeActivity extends Activity implements XListView.IXListViewListener {
	private News news;
	private XListView lv_main_zixunthree;
	/**
	 * Rows currently bound to the adapter; the click handler indexes into this list.
	 */
	private ArrayList<News.Res.ListDates> zixunthr_list;  //资讯信息内容
	/**
	 * Holds the rows loaded so far while a load-more is in flight; the next page is appended to
	 * it.
	 */
	private ArrayList<News.Res.ListDates> thrcont_list;  //资讯信息内容

	private ZiXunThreeAdapter zixunthreeAdapte;
	private Handler mHandler;
	private final String URL_server = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByPage";
	private int pageCurrent = 1;
	private final int pageSize = 10;// 一页显示的条数
	/**
	 * Set while a load-more request is pending: makes the response append instead of replace, and
	 * makes onLoadMore skip starting another request.
	 */
	private boolean isAddMore;
	private boolean isRefresh;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunthree);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		lv_main_zixunthree = (XListView) findViewById(R.id.lv_main_zixunthrees);
		zixunthr_list = new ArrayList<News.Res.ListDates>();
		thrcont_list = new ArrayList<News.Res.ListDates>();
		mHandler = new Handler();
		lv_main_zixunthree.setXListViewListener(this);
		lv_main_zixunthree.setPullLoadEnable(true);
		// 设置每一条的点击事件
		lv_main_zixunthree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent(FenLeiThreeActivity.this, ZiXunDetailsActivity.class);
				// The click position is shifted down by one before indexing, so position 1 opens
				// the first loaded entry.
				intent.putExtra("i_id", zixunthr_list.get(i - 1).getI_id());
				startActivity(intent);

			}
		});
		request();
	}

	/**
	 * Retry handler: brings back the loading panel and re-requests with the current pageCurrent,
	 * which an earlier failure has already reset to 1.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
			case R.id.btn_result:
				layout_loading.setVisibility(View.VISIBLE);
				layout_loading_crey.setVisibility(View.GONE);
				request();
				break;
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After two seconds this only stops the refresh indicator and stamps the time; no request
		// is made here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the pull-down and pull-up indicators and shows the current time, formatted as
	 * HH:mm:ss, as the last refresh time.
	 */
	public void onLoad() {
		lv_main_zixunthree.stopRefresh();
		lv_main_zixunthree.stopLoadMore();

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss"); // 设置日期格式
		String time = df.format(System.currentTimeMillis());
		lv_main_zixunthree.setRefreshTime(time);


	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips if a load-more is still waiting for its response; the indicators are still
				// stopped below.
				if (isAddMore) {
				} else {
					// 给每一页设置Page ，和每页的条数,成功后显示数据，默认显示 pageCurrent = 1
					pageCurrent += 1;
					// Aliases the shown list rather than copying it, so the response's addAll
					// extends this same list.
					thrcont_list = zixunthr_list; //保存已经加载到的内容
					isAddMore = true;
					request();
				}

				onLoad();
			}
		}, 2000);
	}

	/**
	 * The worker thread only sleeps and enqueues; Volley delivers onResponse and onErrorResponse
	 * on the main thread, which is why those callbacks can touch views.
	 */
	public synchronized void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e3) {

					e3.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_server, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						try {
							JSONObject jsonObject = new JSONObject(s);
							String res = jsonObject.get("res").toString();
							// An empty res means there are no more entries. For example, a
							// load-more that asked for page 3 rolls pageCurrent back to 2, so the
							// next pull asks for page 3 again.
							if ("".equals(res)) {
								// 没有新内容：结束加载，撤回加载更多时加的页数
								layout_loading.setVisibility(View.GONE);
								lv_main_zixunthree.setVisibility(View.VISIBLE);
								if (isAddMore) {
									pageCurrent--;
								}
								isAddMore = false;
								isRefresh = false;
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 返回的不是 JSON 或没有 res：同网络错误一样处理
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							lv_main_zixunthree.setVisibility(View.GONE);
							Toast.makeText(FenLeiThreeActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();

							pageCurrent = 1;
							isAddMore = false;
							isRefresh = false;
							return;
						}
						Gson gson = new Gson();
						news = gson.fromJson(s, News.class);

						// Pages hold ten rows, so after page 1 and one load-more the adapter holds
						// 20 rows, with page 2 following page 1.
						zixunthr_list = (ArrayList<News.Res.ListDates>) news.getRes().getListdates();
						if (isAddMore) {
							// 将新一页的内容插入到已加载内容的 index 位置
							thrcont_list.addAll(thrcont_list.size(), zixunthr_list);
							zixunthr_list = thrcont_list;
						}
						// Every response sets a new adapter, replacing the old one rather than
						// only notifying it.
						zixunthreeAdapte = new ZiXunThreeAdapter(FenLeiThreeActivity.this, zixunthr_list);
						lv_main_zixunthree.setAdapter(zixunthreeAdapte);
						zixunthreeAdapte.notifyDataSetChanged();

						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_zixunthree.setVisibility(View.VISIBLE);
						isAddMore = false;
						isRefresh = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_main_zixunthree.setVisibility(View.GONE);
						Toast.makeText(FenLeiThreeActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();

						pageCurrent = 1;// 列表已隐藏，重试从第一页开始
						isAddMore = false;
						isRefresh = false;
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("i_type", "3");//资讯类型
						// Read when Volley builds the request body, so it carries the page number
						// as it stands at send time.
						map.put("pageCurrent", pageCurrent + "");//当前页
						map.put("pageSize", pageSize + "");//每页显示的条数
						return map;
					}
				};
				reQueue.add(stringRequest);

			}
		}).start();
	}
}
