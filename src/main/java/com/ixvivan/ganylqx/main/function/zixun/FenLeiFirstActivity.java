/*
 * Shows a pull-to-refresh list of information items of type 1, fetched ten per page, and opens a
 * detail screen for the tapped row. onCreate starts the loading animation, wires the list and
 * sends the first request. onLoadMore raises the page and sets isAddMore, so the response handler
 * appends to what is shown instead of replacing it. request posts from a worker thread, and its
 * listeners swap the loading, error and list layouts and clear isAddMore. Any failure resets
 * paging to page 1, and the retry button in myClick requests again.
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

public class FenLeiFirstActivity extends Activity implements
		IXListViewListener {
	private XListView lv_main_zixunone;
	private LinearLayout layout_loading, layout_loading_crey;
	private News news;
		/**
		 * zixunone_list backs the adapter and the click handler; onecont_list is pointed at that
		 * same list before a load-more so the next page is appended to it.
		 */
		private ArrayList<ListDates> zixunone_list, onecont_list;
		private ZiXunOneAdapter zixunoneAdapte;
	private Handler mHandler;
	private final String URL_server = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByPage";
	/**
	 * isAddMore is true while a load-more is in flight; further pull-up gestures then send no new
	 * request.
	 */
	private boolean isAddMore, isRefresh;
	/**
	 * Page numbers start at 1: raised before a load-more, lowered when that page comes back empty
	 * and set back to 1 on any failure.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunone);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast needs im_loding's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		lv_main_zixunone = (XListView) findViewById(R.id.lv_main_zixunones);
		zixunone_list = new ArrayList<ListDates>();
		onecont_list = new ArrayList<ListDates>();
		mHandler = new Handler();
		lv_main_zixunone.setXListViewListener(this);
		lv_main_zixunone.setPullLoadEnable(true);
		lv_main_zixunone.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FenLeiFirstActivity.this,
						ZiXunDetailsActivity.class);
				// List positions run one ahead of indexes into zixunone_list, so position 1 opens
				// the first loaded item.
				intent.putExtra("i_id", zixunone_list.get(position - 1)
						.getI_id());
				startActivity(intent);
			}
		});
		request();
	}

	@Override
	public void onRefresh() {
		// Refresh sends no request: after 2 seconds it only closes the header and stamps the time,
		// so the list content is unchanged.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Closes whichever of the pull-down header or load-more footer is open and shows the current
	 * time of day as the last refresh time.
	 */
	public void onLoad() {
		lv_main_zixunone.stopRefresh();
		lv_main_zixunone.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_zixunone.setRefreshTime(time);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A gesture that arrives while a load-more is pending skips the request but still
				// closes the footer.
				if (!isAddMore) {
					pageCurrent++;
					// This is an alias, not a copy, so the new page is appended to the very list
					// the current adapter shows; with 10 items shown, page 2's 10 items make that
					// list 20 long.
					onecont_list = zixunone_list;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);

	}

	/**
	 * The lock is held only while the worker thread starts. The worker waits 1 second, then queues
	 * a POST on the app's one Volley queue. Volley calls the listeners on the main thread, which is why
	 * they can touch views.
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
										lv_main_zixunone.setVisibility(View.VISIBLE);
										if (isAddMore) {
											// Undo the page step so the next load-more asks for
											// the same page again: an empty page 3 sets
											// pageCurrent back to 2, and the next gesture requests
											// 3 again.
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
									lv_main_zixunone.setVisibility(View.GONE);
									Toast.makeText(FenLeiFirstActivity.this,
											"世界最远的距离就是没有网,请检查你的网络设置", 300)
											.show();
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								news = gson.fromJson(response, News.class);
								// Without a load-more, the fetched page replaces whatever was
								// shown before.
								zixunone_list = (ArrayList<ListDates>) news
										.getRes().getListdates();
								// Merge the newly loaded page into the items loaded before
								if (isAddMore) {
									// The new page goes after the items already held.
									onecont_list
											.addAll(onecont_list.size(),
													zixunone_list);
									zixunone_list = onecont_list;
								}
								zixunoneAdapte = new ZiXunOneAdapter(
										FenLeiFirstActivity.this, zixunone_list);
								lv_main_zixunone.setAdapter(zixunoneAdapte);
								zixunoneAdapte.notifyDataSetChanged();
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_zixunone.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_zixunone.setVisibility(View.GONE);
								Toast.makeText(FenLeiFirstActivity.this,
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
						map.put("i_type", "1");
						// Volley calls this when it builds the body, so the page sent is
						// pageCurrent as it stands then, after onLoadMore has raised it.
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
		switch (view.getId()) {
		// The retry button sits on the error layout; the failure handler has already set
		// pageCurrent to 1, so this reloads the first page.
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			request();
			break;
		default:
			break;
		}
	}
}
