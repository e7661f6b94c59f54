/*
 * Lists information items of type 2 from the same paged endpoint, ten at a time, with pull-up
 * load-more and a retry button, and opens the detail screen for a tapped row. Paging state lives
 * in pageCurrent and isAddMore. onLoadMore advances the page and flags an append, and request
 * fetches from a worker thread. The Volley listeners then either append the new page to
 * twocont_list or replace zixuntwo_list, rebuild the adapter and clear the flag. Any parse or
 * network failure shows the error layout and starts paging again from page 1.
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
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvivan.ganylqx.utils.News.Res.ListDates;
import com.ixvivan.ganylqx.xListview.XListView;
import com.ixvivan.ganylqx.xListview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenLeiSecondActivity extends Activity implements
		IXListViewListener {
	private XListView lv_main_zixuntwo;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private News news;
		/**
		 * zixuntwo_list is what the adapter and the click handler read; twocont_list is set to
		 * that same list before a load-more and collects the appended page.
		 */
		private ArrayList<ListDates> zixuntwo_list, twocont_list;
		private ZiXunTwoAdapter zixuntwoAdapte;
	private Handler mHandler;
	private final String URL_server = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByPage";
	/**
	 * isAddMore guards load-more: while true, further pull-up gestures do not request again; the
	 * response or error listener clears it.
	 */
	private boolean isAddMore, isRefresh;
	/**
	 * Sent as pageCurrent; it starts at 1, steps up per load-more, steps back when that page is
	 * empty and resets to 1 after a failure.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixuntwo);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// Throws ClassCastException unless im_loding's background is an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		lv_main_zixuntwo = (XListView) findViewById(R.id.lv_main_zixuntwos);
		zixuntwo_list = new ArrayList<ListDates>();
		twocont_list = new ArrayList<ListDates>();
		mHandler = new Handler();
		lv_main_zixuntwo.setXListViewListener(this);
		lv_main_zixuntwo.setPullLoadEnable(true);
		lv_main_zixuntwo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FenLeiSecondActivity.this,
						ZiXunDetailsActivity.class);
				// Subtracts one from the row position to index zixuntwo_list; after two full
				// pages, position 20 opens item 19, the last of page 2.
				intent.putExtra("i_id", zixuntwo_list.get(position - 1)
						.getI_id());
				startActivity(intent);
			}
		});
		request();
	}

	@Override
	public void onRefresh() {
		// Only closes the header after 2 seconds and records the time; no data is requested.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Handles the retry button: hides the error layout, shows the spinner again and reloads from
	 * the page that the failure handler reset to 1.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			request();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both the refresh and load-more animations and sets the header's time label to the
	 * current hour, minute and second.
	 */
	public void onLoad() {
		lv_main_zixuntwo.stopRefresh();
		lv_main_zixuntwo.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_zixuntwo.setRefreshTime(time);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The footer is closed even when a load-more is already pending and no new request
				// is sent.
				if (!isAddMore) {
					pageCurrent++;
					// The two fields now refer to one list, so the append in the response handler
					// extends the list already on screen; 10 shown plus page 2's 10 gives 20.
					twocont_list = zixuntwo_list;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Only the thread start is synchronized. The worker sleeps 1 second, queues the POST on
	 * the app's one Volley queue. Volley delivers the listeners on the main thread, so they may update views.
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
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_server,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);
									// A body that is not JSON, or has no "res", ends the load as a
									// network error does.
									String res = object.get("res").toString();
									// An empty "res" ends the load as a page with no new items
									// would.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_zixuntwo.setVisibility(View.VISIBLE);
										if (isAddMore) {
											// Step back so the next gesture requests the same page
											// again, for example 3 to 2 and then 3 once more.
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
									lv_main_zixuntwo.setVisibility(View.GONE);
									Toast.makeText(FenLeiSecondActivity.this,
											"世界最远的距离就是没有网,请检查你的网络设置", 300)
											.show();
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								news = gson.fromJson(response, News.class);
								// With no load-more pending, this page alone becomes the shown
								// list.
								zixuntwo_list = (ArrayList<ListDates>) news
										.getRes().getListdates();
								// Merge the newly loaded page into the items loaded before
								if (isAddMore) {
									// The new page goes after the items already held.
									twocont_list
											.addAll(twocont_list.size(),
													zixuntwo_list);
									zixuntwo_list = twocont_list;
								}
								zixuntwoAdapte = new ZiXunTwoAdapter(
										FenLeiSecondActivity.this, zixuntwo_list);
								lv_main_zixuntwo.setAdapter(zixuntwoAdapte);
								zixuntwoAdapte.notifyDataSetChanged();
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_zixuntwo.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_zixuntwo.setVisibility(View.GONE);
								Toast.makeText(FenLeiSecondActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置", 300)
										.show();
								// The list is hidden behind the retry button, so retry starts
								// again from the first page.
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("i_type", "2");
						// Evaluated when the request body is built on Volley's side, so it carries
						// the page value current at that point.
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
