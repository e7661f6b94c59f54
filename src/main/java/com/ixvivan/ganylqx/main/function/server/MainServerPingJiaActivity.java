/*
 * Shows a paged list of comments for the item whose id arrives in the intent extra "n_id".
 * request() posts n_id, pageCurrent and pageSize to the getComment endpoint through the shared
 * Volley queue. The response is checked for an empty "res", parsed by Gson into Evaluation, and a
 * new MainServerPingJiaMoreAdapte is set on the XListView. Pull-to-refresh and load-more each wait
 * two seconds, adjust pageCurrent and the isRefresh/isAddMore flags, then call request(). Every
 * response path clears both flags and switches between the loading layout, the error layout and
 * the list.
 */
package com.ixvivan.ganylqx.main.function.server;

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
import com.ixvivan.ganylqx.utils.Evaluation;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainServerPingJiaActivity extends Activity implements
		XListView.IXListViewListener {
	/**
	 * Holds the animated loading indicator, shown until the first response arrives or when the
	 * retry button is pressed.
	 */
	private LinearLayout layout_loading;
	/**
	 * Shown on request or JSON failure, and hidden again by a retry or a successful response.
	 */
	private LinearLayout layout_loading_crey;
	private XListView lv_main_jiangkangguanli_pingjia_show;
	private Handler mHandler;
	private MainServerPingJiaMoreAdapte adapte;
	private String n_id;
	private final String URL_PJMore = StaticMember.HOST + "hubeiwuliu/news/getComment";
	private Evaluation evaluation;
	private ArrayList<Evaluation.Res.ListDates> evaluations_list;
	/**
	 * Set before a load-more request and cleared by every response path; it also tells the
	 * response handler to merge the new page into cont_list.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	/**
	 * Starts at 1, is raised by load-more, and is reset to 1 by refresh and by failures.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;
	/**
	 * Snapshot of the list shown before a load-more, taken in onLoadMore as the same object as
	 * evaluations_list.
	 */
	private ArrayList<Evaluation.Res.ListDates> cont_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_pingjia_more);
		lv_main_jiangkangguanli_pingjia_show = (XListView) findViewById(R.id.lv_main_jiangkangguanli_pingjia_show);
		mHandler = new Handler();
		// 加载动画
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		lv_main_jiangkangguanli_pingjia_show.setXListViewListener(this);
		// Enables the footer that triggers onLoadMore.
		lv_main_jiangkangguanli_pingjia_show.setPullLoadEnable(true);
		// 启动加载动画
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast requires the background of im_loding to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();

		// The starting intent must carry extras with "n_id"; with no extras getExtras() returns
		// null and this line throws.
		n_id = getIntent().getExtras().getString("n_id");

		request();

	}

	public void request() {
		// The thread only builds and enqueues the request. Volley delivers its listener callbacks
		// on the main thread, so the view changes in them run there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_PJMore,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									
									// An empty "res" ends the load with no new rows, and a
									// load-more's page is asked for again next time. A JSON
									// failure here is handled like a failed request.
									String res = new JSONObject(response).get("res").toString();
									if("".equals(res)) {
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

								Gson gson = new Gson();
								// After the empty check, the whole response is parsed a second
								// time, this time into the Evaluation model.
								evaluation = gson.fromJson(response,
										Evaluation.class);
								evaluations_list = (ArrayList<Evaluation.Res.ListDates>) evaluation.getRes()
										.getListdates();

								// cont_list holds the rows shown before load-more. The new page is
								// merged in after those rows.
								if (isAddMore) {
									// Appending at size() puts the new page after the old rows.
									// For example, 10 rows shown and a page 2 of 10 gives 20 rows,
									// and the rebuilt adapter shows all 20.
									cont_list
											.addAll(
													cont_list.size(),
													evaluations_list);
									evaluations_list = cont_list;
								}

								// A new adapter is built for every response instead of notifying
								// the old one.
								adapte = new MainServerPingJiaMoreAdapte(
										MainServerPingJiaActivity.this,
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
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangguanli_pingjia_show
										.setVisibility(View.GONE);
								// The retry shows the list from its first page.
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("n_id", n_id);
						// getParams is called when Volley builds the body, so it sends pageCurrent
						// as it stands then, not when the request object was created.
						map.put("pageCurrent", pageCurrent + "");
						// Sent as the literal "10", matching the pageSize field.
						map.put("pageSize", "10");
						return map;
					}
				};

				reQueue.add(stringRequest);
			}
		}).start();

	}

	/**
	 * Dispatches on the clicked view's id: back closes the screen, retry shows the loading layout
	 * and requests again, and home sets MainActivity.isMain before starting MainActivity.
	 */
	public void myClick(View view) {
		switch (view.getId()) {

		case R.id.btn_main_jiankangguanli_pingjia_back:
			finish();
			break;
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiangkangguanli_pingjia_show.setVisibility(View.GONE);
			// After a failure pageCurrent has already been reset to 1, so the retry asks for the
			// first page.
			request();
			break;
		case R.id.btn_pingjiamore_home:
			MainActivity.isMain=true;
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
		default:
			break;
		}

	}

	/**
	 * Stops both list indicators and sets the refresh time label as HH:mm:ss, for example
	 * "14:05:09".
	 */
	private void onLoad() {
		lv_main_jiangkangguanli_pingjia_show.stopRefresh();
		lv_main_jiangkangguanli_pingjia_show.stopLoadMore();

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(Long
				.valueOf(System.currentTimeMillis()));
		lv_main_jiangkangguanli_pingjia_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Runs after a two-second delay. isRefresh keeps a second pull from starting another
				// request while one is pending. The indicators stop either way.
				if (!isRefresh) {
					isRefresh = true;
					// A refresh always reloads from the first page and replaces the rows, because
					// isAddMore stays false.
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

				// Example: with page 1 shown, a pull-up sets pageCurrent to 2 and requests. If
				// "res" comes back empty, the response handler lowers it back to 1.
				if (!isAddMore) {
					pageCurrent++;

					// cont_list and evaluations_list are the same list here, so appending to
					// cont_list also changes the list the current adapter holds.
					cont_list = evaluations_list;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
	}

}
