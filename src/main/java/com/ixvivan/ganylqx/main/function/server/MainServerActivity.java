/*
 * Shows six lists of titles, one per category, each filled by its own paged POST to one server
 * address and each capped at five rows. onCreate binds the views, starts the frame animation on
 * the loading image and fires six request methods. Each method builds a Volley StringRequest on a
 * new worker thread; its listener checks the JSON "res" value, maps the body with Gson into the
 * shared allByPagesList, then fills or hides its five TextViews by list size. Only the chengren
 * listener ends the loading state, while any error or unreadable body calls loadFailed to show the
 * retry panel. myClick routes taps to a retry, a details screen carrying an n_id, or a list screen
 * carrying an n_type.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.ixvivan.ganylqx.utils.AllByPagesList;
import com.ixvivan.ganylqx.utils.AllByPagesList.Res.ListDates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainServerActivity extends Activity {

	/**
	 * Starts hidden. Only the adult category's reply makes it visible, and any request's
	 * error hides it again.
	 */
	private ScrollView layout_serverjieshao_context;
	/**
	 * Shown while the requests are in flight. Hidden by the adult reply or by any error.
	 */
	private LinearLayout layout_loading;
	/**
	 * The one endpoint for all six requests, built from StaticMember.HOST plus a fixed path. The
	 * requests differ only in the n_type form field they post, 6 through 11.
	 */
	private final String URL_server = StaticMember.HOST + "hubeiwuliu/news/getallbypages";

	/**
	 * Each list stays null until its category's reply has been parsed. It is then replaced on
	 * every successful reply, including after a retry. myClick reads item i of a list for row i+1,
	 * so row and list order must match.
	 */
	private ArrayList<ListDates> chengren_list;
	private ArrayList<ListDates> ertong_list;
	private ArrayList<ListDates> zhongliu_list;
	private ArrayList<ListDates> xinnao_list;
	private ArrayList<ListDates> mianyi_list;
	private ArrayList<ListDates> tianfu_list;
	/**
	 * Shared by all six listeners, and each one overwrites it with its own parsed body. This works
	 * only because Volley runs the listeners one at a time on the main thread, and each reads its
	 * list right after assigning the field.
	 */
	private AllByPagesList allByPagesList;

	
	// 成人检测结果
	private TextView btn_main_server_chengrenjiance1;
	/**
	 * Rows 1 to 5 of the chengren list; row k shows the title of item k-1. The other five groups
	 * below follow the same scheme for their own lists.
	 */
	private TextView btn_main_server_chengrenjiance2;
	private TextView btn_main_server_chengrenjiance3;
	private TextView btn_main_server_chengrenjiance4;
	private TextView btn_main_server_chengrenjiance5;

	// 儿童检测结果
	private TextView btn_main_server_ertongjiance1;
	private TextView btn_main_server_ertongjiance2;
	private TextView btn_main_server_ertongjiance3;
	private TextView btn_main_server_ertongjiance4;
	private TextView btn_main_server_ertongjiance5;

	// 肿瘤检测结果
	private TextView btn_main_server_zhongliujiance1;
	private TextView btn_main_server_zhongliujiance2;
	private TextView btn_main_server_zhongliujiance3;
	private TextView btn_main_server_zhongliujiance4;
	private TextView btn_main_server_zhongliujiance5;

	// 心脑检测结果
	private TextView btn_main_server_xinnao1;
	private TextView btn_main_server_xinnao2;
	private TextView btn_main_server_xinnao3;
	private TextView btn_main_server_xinnao4;
	private TextView btn_main_server_xinnao5;

	// 免疫检测结果
	private TextView btn_main_server_mianyi1;
	private TextView btn_main_server_mianyi2;
	private TextView btn_main_server_mianyi3;
	private TextView btn_main_server_mianyi4;
	private TextView btn_main_server_mianyi5;

	// 天赋检测结果
	private TextView btn_main_server_tianfu1;
	private TextView btn_main_server_tianfu2;
	private TextView btn_main_server_tianfu3;
	private TextView btn_main_server_tianfu4;
	private TextView btn_main_server_tianfu5;
	/**
	 * The retry panel. loadFailed shows it, and a retry tap or the chengren reply hides it.
	 */
	private LinearLayout layout_loading_crey;

	/**
	 * Runs once per activity instance. The view lookups must follow setContentView, since
	 * findViewById searches the layout set there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_serverjieshao);
		// Binds the thirty title rows before any request starts, so every listener that later
		// touches a row finds it already assigned.
		initView();
		layout_serverjieshao_context = (ScrollView) findViewById(R.id.layout_serverjieshao_context);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		// The cast below holds only if the layout gives this image an animation-list drawable as
		// its background. Any other drawable type throws ClassCastException here, before any
		// request is sent.
		ImageView img = (ImageView) findViewById(R.id.im_loding);  
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		// The animation keeps running; nothing in this class stops it. Hiding layout_loading is
		// what takes it off the screen.
		animation.start();
		// Each call starts its own thread, so replies can come back in
		// any order.
		request_chengren_jiance();
		// Each of these five sends its request at once, while the chengren request above waits
		// first. Their replies therefore often arrive before the chengren reply, which is the one
		// that reveals the content.
		request_ertong_jiance();
		request_zhongliu_jiance();
		request_xinnao_jiance();
		request_mianyi_jiance();
		request_tianfu_jiance();
		
	}

	/**
	 * Caches the thirty title rows in fields so the listeners and myClick can reach them without
	 * repeated lookups. Only the rows are bound here; onCreate binds the containers itself.
	 */
	public void initView() {
		btn_main_server_chengrenjiance1 = (TextView) findViewById(R.id.btn_main_server_chengrenjiance1);
		btn_main_server_chengrenjiance2 = (TextView) findViewById(R.id.btn_main_server_chengrenjiance2);
		btn_main_server_chengrenjiance3 = (TextView) findViewById(R.id.btn_main_server_chengrenjiance3);
		btn_main_server_chengrenjiance4 = (TextView) findViewById(R.id.btn_main_server_chengrenjiance4);
		btn_main_server_chengrenjiance5 = (TextView) findViewById(R.id.btn_main_server_chengrenjiance5);

		btn_main_server_ertongjiance1 = (TextView) findViewById(R.id.btn_main_server_ertongjiance1);
		btn_main_server_ertongjiance2 = (TextView) findViewById(R.id.btn_main_server_ertongjiance2);
		btn_main_server_ertongjiance3 = (TextView) findViewById(R.id.btn_main_server_ertongjiance3);
		btn_main_server_ertongjiance4 = (TextView) findViewById(R.id.btn_main_server_ertongjiance4);
		btn_main_server_ertongjiance5 = (TextView) findViewById(R.id.btn_main_server_ertongjiance5);

		btn_main_server_zhongliujiance1 = (TextView) findViewById(R.id.btn_main_server_zhongliujiance1);
		btn_main_server_zhongliujiance2 = (TextView) findViewById(R.id.btn_main_server_zhongliujiance2);
		btn_main_server_zhongliujiance3 = (TextView) findViewById(R.id.btn_main_server_zhongliujiance3);
		btn_main_server_zhongliujiance4 = (TextView) findViewById(R.id.btn_main_server_zhongliujiance4);
		btn_main_server_zhongliujiance5 = (TextView) findViewById(R.id.btn_main_server_zhongliujiance5);

		btn_main_server_xinnao1 = (TextView) findViewById(R.id.btn_main_server_xinnao1);
		btn_main_server_xinnao2 = (TextView) findViewById(R.id.btn_main_server_xinnao2);
		btn_main_server_xinnao3 = (TextView) findViewById(R.id.btn_main_server_xinnao3);
		btn_main_server_xinnao4 = (TextView) findViewById(R.id.btn_main_server_xinnao4);
		btn_main_server_xinnao5 = (TextView) findViewById(R.id.btn_main_server_xinnao5);

		btn_main_server_mianyi1 = (TextView) findViewById(R.id.btn_main_server_mianyi1);
		btn_main_server_mianyi2 = (TextView) findViewById(R.id.btn_main_server_mianyi2);
		btn_main_server_mianyi3 = (TextView) findViewById(R.id.btn_main_server_mianyi3);
		btn_main_server_mianyi4 = (TextView) findViewById(R.id.btn_main_server_mianyi4);
		btn_main_server_mianyi5 = (TextView) findViewById(R.id.btn_main_server_mianyi5);

		btn_main_server_tianfu1 = (TextView) findViewById(R.id.btn_main_server_tianfu1);
		btn_main_server_tianfu2 = (TextView) findViewById(R.id.btn_main_server_tianfu2);
		btn_main_server_tianfu3 = (TextView) findViewById(R.id.btn_main_server_tianfu3);
		btn_main_server_tianfu4 = (TextView) findViewById(R.id.btn_main_server_tianfu4);
		btn_main_server_tianfu5 = (TextView) findViewById(R.id.btn_main_server_tianfu5);

	}

	/**
	 * Loads the first five chengren items (n_type 6). This is the only one of the six whose reply,
	 * success or empty, hides the loading views and shows the content, so the screen stays on the
	 * loading state until this reply or some error arrives.
	 */
	public void request_chengren_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Holds this worker thread for 1.5 seconds before the request is even queued.
					// If the sleep is interrupted, the trace is printed and the request is queued
					// at once.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Volley delivers both listeners on the main thread, so the view updates inside
				// them run on the UI thread even though the request is queued from a worker thread.
				RequestQueue reQueue = App.queue;
				// POST with the form fields from getParams below. Volley hands onResponse the body
				// as a String, or calls onErrorResponse on a network or HTTP failure.
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// Throws JSONException when the body is not a JSON object or
									// has no "res" key. That is caught below and handled like a
									// failed request.
									String res = jsonObject.get("res")
											.toString();
									// An empty "res" means there is nothing to show. The listener
									// ends the loading and shows the screen without touching the
									// rows.
									if (("").equals(res)) {
										layout_loading.setVisibility(View.GONE);
										layout_loading_crey.setVisibility(View.GONE);
										layout_serverjieshao_context
												.setVisibility(View.VISIBLE);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadFailed();
									return;
								}
								// Only reached when "res" held something other than an empty
								// string. Gson parses the whole body again, this time into typed
								// objects.
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								// The cast assumes the parsed list is an ArrayList. If Gson leaves
								// "res" or its list absent, this line throws instead of reaching
								// loadFailed, since the catch above covers only JSONException.
								chengren_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// The branch chosen is the item count. For example, a size of 3
								// puts the titles of items 0, 1 and 2 on rows 1 to 3 and hides
								// rows 4 and 5. pageSize 5 keeps the count at most five under
								// normal replies; a larger list matches no case, and the rows keep
								// their text.
								switch (chengren_list.size()) {

								// No items: all five rows go, and the loading views are still
								// cleared below, so the section appears empty rather than failed.
								case 0:
									btn_main_server_chengrenjiance1.setVisibility(View.GONE);
									btn_main_server_chengrenjiance2.setVisibility(View.GONE);
									btn_main_server_chengrenjiance3.setVisibility(View.GONE);
									btn_main_server_chengrenjiance4.setVisibility(View.GONE);
									btn_main_server_chengrenjiance5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_chengrenjiance1.setText(chengren_list.get(0).getN_title());
									btn_main_server_chengrenjiance2.setVisibility(View.GONE);
									btn_main_server_chengrenjiance3.setVisibility(View.GONE);
									btn_main_server_chengrenjiance4.setVisibility(View.GONE);
									btn_main_server_chengrenjiance5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_chengrenjiance1.setText(chengren_list.get(0).getN_title());
									btn_main_server_chengrenjiance2.setText(chengren_list.get(1).getN_title());
									btn_main_server_chengrenjiance3.setVisibility(View.GONE);
									btn_main_server_chengrenjiance4.setVisibility(View.GONE);
									btn_main_server_chengrenjiance5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_chengrenjiance1.setText(chengren_list.get(0).getN_title());
									btn_main_server_chengrenjiance2.setText(chengren_list.get(1).getN_title());
									btn_main_server_chengrenjiance3.setText(chengren_list.get(2).getN_title());
									btn_main_server_chengrenjiance4.setVisibility(View.GONE);
									btn_main_server_chengrenjiance5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_chengrenjiance1.setText(chengren_list.get(0).getN_title());
									btn_main_server_chengrenjiance2.setText(chengren_list.get(1).getN_title());
									btn_main_server_chengrenjiance3.setText(chengren_list.get(2).getN_title());
									btn_main_server_chengrenjiance4.setText(chengren_list.get(3).getN_title());
									btn_main_server_chengrenjiance5.setVisibility(View.GONE);
									break;
								// Five items fill every row. No row is hidden in this branch, and
								// none is made visible again in any branch.
								case 5:
									btn_main_server_chengrenjiance1.setText(chengren_list.get(0).getN_title());
									btn_main_server_chengrenjiance2.setText(chengren_list.get(1).getN_title());
									btn_main_server_chengrenjiance3.setText(chengren_list.get(2).getN_title());
									btn_main_server_chengrenjiance4.setText(chengren_list.get(3).getN_title());
									btn_main_server_chengrenjiance5.setText(chengren_list.get(4).getN_title());
									break;
								}
								// Reached on every switch outcome. This is how the loading state
								// ends on success, regardless of whether the other five categories
								// have answered yet.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								layout_serverjieshao_context
										.setVisibility(View.VISIBLE);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					// Volley encodes this map as the form body of the POST. A new map is built on
					// each call.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// pageCurrent 1 with pageSize 5 asks for the first page of five, matching
						// the five rows per category. The "more" entry in myClick passes this same
						// n_type to MainServerMoreActivity.
						map.put("n_type", "6");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				// Queued on the app's one RequestQueue.
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads the first five ertong items (n_type 7) in the same way as request_chengren_jiance,
	 * with two differences. It sends at once with no sleep. Its listener never hides the loading
	 * views or shows the content, so on its own success nothing changes outside its five rows.
	 */
	public void request_ertong_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The app-wide queue. Adding to it from this worker thread is allowed, because
				// Volley does the network work on its own threads.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									// Unlike the chengren listener, an empty "res" here just
									// returns. The loading views are left as they are and the rows
									// keep their current text.
									if (("").equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A malformed body from any one category switches the whole
									// screen to the retry panel, even if other categories have
									// already filled their rows.
									loadFailed();
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								ertong_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// Same size-to-rows mapping as the chengren switch: row k gets
								// item k-1's title, and rows past the count are hidden.
								switch (ertong_list.size()) {

								case 0:
									btn_main_server_ertongjiance1.setVisibility(View.GONE);
									btn_main_server_ertongjiance2.setVisibility(View.GONE);
									btn_main_server_ertongjiance3.setVisibility(View.GONE);
									btn_main_server_ertongjiance4.setVisibility(View.GONE);
									btn_main_server_ertongjiance5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_ertongjiance1.setText(ertong_list.get(0).getN_title());
									btn_main_server_ertongjiance2.setVisibility(View.GONE);
									btn_main_server_ertongjiance3.setVisibility(View.GONE);
									btn_main_server_ertongjiance4.setVisibility(View.GONE);
									btn_main_server_ertongjiance5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_ertongjiance1.setText(ertong_list.get(0).getN_title());
									btn_main_server_ertongjiance2.setText(ertong_list.get(1).getN_title());
									btn_main_server_ertongjiance3.setVisibility(View.GONE);
									btn_main_server_ertongjiance4.setVisibility(View.GONE);
									btn_main_server_ertongjiance5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_ertongjiance1.setText(ertong_list.get(0).getN_title());
									btn_main_server_ertongjiance2.setText(ertong_list.get(1).getN_title());
									btn_main_server_ertongjiance3.setText(ertong_list.get(2).getN_title());
									btn_main_server_ertongjiance4.setVisibility(View.GONE);
									btn_main_server_ertongjiance5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_ertongjiance1.setText(ertong_list.get(0).getN_title());
									btn_main_server_ertongjiance2.setText(ertong_list.get(1).getN_title());
									btn_main_server_ertongjiance3.setText(ertong_list.get(2).getN_title());
									btn_main_server_ertongjiance4.setText(ertong_list.get(3).getN_title());
									btn_main_server_ertongjiance5.setVisibility(View.GONE);
									break;
								case 5:
									btn_main_server_ertongjiance1.setText(ertong_list.get(0).getN_title());
									btn_main_server_ertongjiance2.setText(ertong_list.get(1).getN_title());
									btn_main_server_ertongjiance3.setText(ertong_list.get(2).getN_title());
									btn_main_server_ertongjiance4.setText(ertong_list.get(3).getN_title());
									btn_main_server_ertongjiance5.setText(ertong_list.get(4).getN_title());
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// Paired with the "7" that myClick passes for layout_chilerjiance_more, so
						// the list screen opens the same category.
						map.put("n_type", "7");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads the first five zhongliu items (n_type 8). Its flow matches request_ertong_jiance: it
	 * sends at once, and success only updates its own five rows.
	 */
	public void request_zhongliu_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									if (("").equals(res)) {
										return;
									}
								} catch (JSONException e) {
									// The JSONException covers both a body that is not a JSON
									// object and one with no "res" key.
									e.printStackTrace();
									loadFailed();
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								zhongliu_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// Size 0 hides all five zhongliu rows. Sizes 1 to 4 hide rows from
								// size+1 up to 5. Size 5 fills them all.
								switch (zhongliu_list.size()) {

								case 0:
									btn_main_server_zhongliujiance1.setVisibility(View.GONE);
									btn_main_server_zhongliujiance2.setVisibility(View.GONE);
									btn_main_server_zhongliujiance3.setVisibility(View.GONE);
									btn_main_server_zhongliujiance4.setVisibility(View.GONE);
									btn_main_server_zhongliujiance5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_zhongliujiance1.setText(zhongliu_list.get(0).getN_title());
									btn_main_server_zhongliujiance2.setVisibility(View.GONE);
									btn_main_server_zhongliujiance3.setVisibility(View.GONE);
									btn_main_server_zhongliujiance4.setVisibility(View.GONE);
									btn_main_server_zhongliujiance5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_zhongliujiance1.setText(zhongliu_list.get(0).getN_title());
									btn_main_server_zhongliujiance2.setText(zhongliu_list.get(1).getN_title());
									btn_main_server_zhongliujiance3.setVisibility(View.GONE);
									btn_main_server_zhongliujiance4.setVisibility(View.GONE);
									btn_main_server_zhongliujiance5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_zhongliujiance1.setText(zhongliu_list.get(0).getN_title());
									btn_main_server_zhongliujiance2.setText(zhongliu_list.get(1).getN_title());
									btn_main_server_zhongliujiance3.setText(zhongliu_list.get(2).getN_title());
									btn_main_server_zhongliujiance4.setVisibility(View.GONE);
									btn_main_server_zhongliujiance5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_zhongliujiance1.setText(zhongliu_list.get(0).getN_title());
									btn_main_server_zhongliujiance2.setText(zhongliu_list.get(1).getN_title());
									btn_main_server_zhongliujiance3.setText(zhongliu_list.get(2).getN_title());
									btn_main_server_zhongliujiance4.setText(zhongliu_list.get(3).getN_title());
									btn_main_server_zhongliujiance5.setVisibility(View.GONE);
									break;
								case 5:
									btn_main_server_zhongliujiance1.setText(zhongliu_list.get(0).getN_title());
									btn_main_server_zhongliujiance2.setText(zhongliu_list.get(1).getN_title());
									btn_main_server_zhongliujiance3.setText(zhongliu_list.get(2).getN_title());
									btn_main_server_zhongliujiance4.setText(zhongliu_list.get(3).getN_title());
									btn_main_server_zhongliujiance5.setText(zhongliu_list.get(4).getN_title());
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// Matches the "8" sent for layout_zhongliujiance_more in myClick.
						map.put("n_type", "8");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads the first five xinnao items (n_type 9). It runs like request_ertong_jiance and touches
	 * only the xinnao rows and list.
	 */
	public void request_xinnao_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									if (("").equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadFailed();
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								xinnao_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// Same row mapping as the other categories. For example, size 1
								// sets row 1 to item 0's title and hides rows 2 to 5.
								switch (xinnao_list.size()) {

								case 0:
									btn_main_server_xinnao1.setVisibility(View.GONE);
									btn_main_server_xinnao2.setVisibility(View.GONE);
									btn_main_server_xinnao3.setVisibility(View.GONE);
									btn_main_server_xinnao4.setVisibility(View.GONE);
									btn_main_server_xinnao5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_xinnao1.setText(xinnao_list.get(0).getN_title());
									btn_main_server_xinnao2.setVisibility(View.GONE);
									btn_main_server_xinnao3.setVisibility(View.GONE);
									btn_main_server_xinnao4.setVisibility(View.GONE);
									btn_main_server_xinnao5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_xinnao1.setText(xinnao_list.get(0).getN_title());
									btn_main_server_xinnao2.setText(xinnao_list.get(1).getN_title());
									btn_main_server_xinnao3.setVisibility(View.GONE);
									btn_main_server_xinnao4.setVisibility(View.GONE);
									btn_main_server_xinnao5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_xinnao1.setText(xinnao_list.get(0).getN_title());
									btn_main_server_xinnao2.setText(xinnao_list.get(1).getN_title());
									btn_main_server_xinnao3.setText(xinnao_list.get(2).getN_title());
									btn_main_server_xinnao4.setVisibility(View.GONE);
									btn_main_server_xinnao5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_xinnao1.setText(xinnao_list.get(0).getN_title());
									btn_main_server_xinnao2.setText(xinnao_list.get(1).getN_title());
									btn_main_server_xinnao3.setText(xinnao_list.get(2).getN_title());
									btn_main_server_xinnao4.setText(xinnao_list.get(3).getN_title());
									btn_main_server_xinnao5.setVisibility(View.GONE);
									break;
								case 5:
									btn_main_server_xinnao1.setText(xinnao_list.get(0).getN_title());
									btn_main_server_xinnao2.setText(xinnao_list.get(1).getN_title());
									btn_main_server_xinnao3.setText(xinnao_list.get(2).getN_title());
									btn_main_server_xinnao4.setText(xinnao_list.get(3).getN_title());
									btn_main_server_xinnao5.setText(xinnao_list.get(4).getN_title());
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// Matches the "9" sent for layout_xinnaojiance_more in myClick.
						map.put("n_type", "9");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads the first five mianyi items (n_type 10). It runs like request_ertong_jiance: no delay,
	 * and no change to the loading or content views on success.
	 */
	public void request_mianyi_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									if (("").equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadFailed();
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								mianyi_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// Same row mapping as the other categories. For example, size 4
								// sets rows 1 to 4 from items 0 to 3 and hides row 5.
								switch (mianyi_list.size()) {

								case 0:
									btn_main_server_mianyi1.setVisibility(View.GONE);
									btn_main_server_mianyi2.setVisibility(View.GONE);
									btn_main_server_mianyi3.setVisibility(View.GONE);
									btn_main_server_mianyi4.setVisibility(View.GONE);
									btn_main_server_mianyi5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_mianyi1.setText(mianyi_list.get(0).getN_title());
									btn_main_server_mianyi2.setVisibility(View.GONE);
									btn_main_server_mianyi3.setVisibility(View.GONE);
									btn_main_server_mianyi4.setVisibility(View.GONE);
									btn_main_server_mianyi5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_mianyi1.setText(mianyi_list.get(0).getN_title());
									btn_main_server_mianyi2.setText(mianyi_list.get(1).getN_title());
									btn_main_server_mianyi3.setVisibility(View.GONE);
									btn_main_server_mianyi4.setVisibility(View.GONE);
									btn_main_server_mianyi5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_mianyi1.setText(mianyi_list.get(0).getN_title());
									btn_main_server_mianyi2.setText(mianyi_list.get(1).getN_title());
									btn_main_server_mianyi3.setText(mianyi_list.get(2).getN_title());
									btn_main_server_mianyi4.setVisibility(View.GONE);
									btn_main_server_mianyi5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_mianyi1.setText(mianyi_list.get(0).getN_title());
									btn_main_server_mianyi2.setText(mianyi_list.get(1).getN_title());
									btn_main_server_mianyi3.setText(mianyi_list.get(2).getN_title());
									btn_main_server_mianyi4.setText(mianyi_list.get(3).getN_title());
									btn_main_server_mianyi5.setVisibility(View.GONE);
									break;
								case 5:
									btn_main_server_mianyi1.setText(mianyi_list.get(0).getN_title());
									btn_main_server_mianyi2.setText(mianyi_list.get(1).getN_title());
									btn_main_server_mianyi3.setText(mianyi_list.get(2).getN_title());
									btn_main_server_mianyi4.setText(mianyi_list.get(3).getN_title());
									btn_main_server_mianyi5.setText(mianyi_list.get(4).getN_title());
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// Matches the "10" sent for layout_mianyijiance_more in myClick.
						map.put("n_type", "10");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads the first five tianfu items (n_type 11). It runs like request_ertong_jiance and
	 * touches only the tianfu rows and list.
	 */
	public void request_tianfu_jiance() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_server, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									if (("").equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadFailed();
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(response, AllByPagesList.class);
								tianfu_list = (ArrayList<ListDates>) allByPagesList.getRes().getListdates();
								// Same row mapping as the other categories. For example, size 2
								// sets rows 1 and 2 from items 0 and 1 and hides rows 3 to 5.
								switch (tianfu_list.size()) {

								case 0:
									btn_main_server_tianfu1.setVisibility(View.GONE);
									btn_main_server_tianfu2.setVisibility(View.GONE);
									btn_main_server_tianfu3.setVisibility(View.GONE);
									btn_main_server_tianfu4.setVisibility(View.GONE);
									btn_main_server_tianfu5.setVisibility(View.GONE);
									break;
								case 1:
									btn_main_server_tianfu1.setText(tianfu_list.get(0).getN_title());
									btn_main_server_tianfu2.setVisibility(View.GONE);
									btn_main_server_tianfu3.setVisibility(View.GONE);
									btn_main_server_tianfu4.setVisibility(View.GONE);
									btn_main_server_tianfu5.setVisibility(View.GONE);
									break;
								case 2:
									btn_main_server_tianfu1.setText(tianfu_list.get(0).getN_title());
									btn_main_server_tianfu2.setText(tianfu_list.get(1).getN_title());
									btn_main_server_tianfu3.setVisibility(View.GONE);
									btn_main_server_tianfu4.setVisibility(View.GONE);
									btn_main_server_tianfu5.setVisibility(View.GONE);
									break;
								case 3:
									btn_main_server_tianfu1.setText(tianfu_list.get(0).getN_title());
									btn_main_server_tianfu2.setText(tianfu_list.get(1).getN_title());
									btn_main_server_tianfu3.setText(tianfu_list.get(2).getN_title());
									btn_main_server_tianfu4.setVisibility(View.GONE);
									btn_main_server_tianfu5.setVisibility(View.GONE);
									break;
								case 4:
									btn_main_server_tianfu1.setText(tianfu_list.get(0).getN_title());
									btn_main_server_tianfu2.setText(tianfu_list.get(1).getN_title());
									btn_main_server_tianfu3.setText(tianfu_list.get(2).getN_title());
									btn_main_server_tianfu4.setText(tianfu_list.get(3).getN_title());
									btn_main_server_tianfu5.setVisibility(View.GONE);
									break;
								case 5:
									btn_main_server_tianfu1.setText(tianfu_list.get(0).getN_title());
									btn_main_server_tianfu2.setText(tianfu_list.get(1).getN_title());
									btn_main_server_tianfu3.setText(tianfu_list.get(2).getN_title());
									btn_main_server_tianfu4.setText(tianfu_list.get(3).getN_title());
									btn_main_server_tianfu5.setText(tianfu_list.get(4).getN_title());
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								loadFailed();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						// Matches the "11" sent for layout_tianfujiance_more in myClick.
						map.put("n_type", "11");
						map.put("pageCurrent", "1");
						map.put("pageSize", "5");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * The click handler for the retry button, the back and home buttons, the six "more" entries
	 * and the thirty title rows. Each case either acts at once or sets intent, which is started at
	 * the end. Intent stays null for retry, back and any unmatched id.
	 */
	public void myClick(View view) {
		Intent intent = null;
		// A title row stays blank until its category's list has arrived, so a tap on it opens
		// nothing.
		if (view instanceof TextView && "".equals(((TextView) view).getText().toString())) {
			return;
		}
		// A row case reads index k-1 of its list for row k. This works because rows past the list
		// size were set GONE by their listener and cannot be tapped.
		switch (view.getId()) {
		// 重新加载网络
		case R.id.btn_result:
			// Puts the screen back into the loading state before the six requests are sent again.
			// The chengren reply or an error will later leave this state.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			layout_serverjieshao_context.setVisibility(View.GONE);
			// The same six calls as onCreate, in the same order. The chengren request again waits
			// 1.5 seconds before it is queued.
			request_chengren_jiance();
			request_ertong_jiance();
			request_zhongliu_jiance();
			request_xinnao_jiance();
			request_mianyi_jiance();
			request_tianfu_jiance();
			break;
		// Closes this screen without starting anything, since intent stays null.
		case R.id.btn_main_serverjieshao_back:
			finish();
			break;
		case R.id.btn_server_home:
			// The static flag is set before the intent is built, so MainActivity already sees it
			// when it starts.
			MainActivity.isMain = true;
			intent = new Intent(this, MainActivity.class);
			break;
		// Opens the list screen for the chengren category. It passes the same n_type, "6", that
		// request_chengren_jiance posts, as a String extra.
		case R.id.btn_main_server_crenjiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "6");
			break;
		// A tap on row 1 passes item 0's n_id to the details screen. The rows below follow the
		// same row-k-to-index-(k-1) rule for each category.
		case R.id.btn_main_server_chengrenjiance1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", chengren_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_chengrenjiance2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", chengren_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_chengrenjiance3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", chengren_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_chengrenjiance4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", chengren_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_chengrenjiance5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", chengren_list.get(4).getN_id());
			break;
		// The ertong "more" entry. It passes "7", matching request_ertong_jiance.
		case R.id.layout_chilerjiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "7");
			break;
		case R.id.btn_main_server_ertongjiance1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", ertong_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_ertongjiance2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", ertong_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_ertongjiance3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", ertong_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_ertongjiance4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", ertong_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_ertongjiance5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", ertong_list.get(4).getN_id());
			break;
		// The zhongliu "more" entry. It passes "8", matching request_zhongliu_jiance.
		case R.id.layout_zhongliujiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "8");
			break;
		case R.id.btn_main_server_zhongliujiance1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", zhongliu_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_zhongliujiance2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", zhongliu_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_zhongliujiance3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", zhongliu_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_zhongliujiance4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", zhongliu_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_zhongliujiance5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", zhongliu_list.get(4).getN_id());
			break;
		// The xinnao "more" entry. It passes "9", matching request_xinnao_jiance.
		case R.id.layout_xinnaojiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "9");
			break;
		case R.id.btn_main_server_xinnao1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", xinnao_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_xinnao2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", xinnao_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_xinnao3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", xinnao_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_xinnao4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", xinnao_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_xinnao5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", xinnao_list.get(4).getN_id());
			break;
		// The mianyi "more" entry. It passes "10", matching request_mianyi_jiance.
		case R.id.layout_mianyijiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "10");
			break;
		case R.id.btn_main_server_mianyi1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", mianyi_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_mianyi2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", mianyi_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_mianyi3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", mianyi_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_mianyi4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", mianyi_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_mianyi5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", mianyi_list.get(4).getN_id());
			break;
		// The tianfu "more" entry. It passes "11", matching request_tianfu_jiance.
		case R.id.layout_tianfujiance_more:
			intent = new Intent(this, MainServerMoreActivity.class);
			intent.putExtra("n_type", "11");
			break;
		case R.id.btn_main_server_tianfu1:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", tianfu_list.get(0).getN_id());
			break;
		case R.id.btn_main_server_tianfu2:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", tianfu_list.get(1).getN_id());
			break;
		case R.id.btn_main_server_tianfu3:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", tianfu_list.get(2).getN_id());
			break;
		case R.id.btn_main_server_tianfu4:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", tianfu_list.get(3).getN_id());
			break;
		case R.id.btn_main_server_tianfu5:
			intent = new Intent(this, MainServerDetailsActivity.class);
			intent.putExtra("n_id", tianfu_list.get(4).getN_id());
			break;
		}
		// Null when the case was retry or back, or when no case matched. In those cases nothing is
		// started.
		if (null != intent) {

			startActivity(intent);
		}
	}

	/** A failed or unreadable reply: the retry panel shows and the content hides. */
	private void loadFailed() {
		// Called from the error listener and the JSONException catch of all six requests. The
		// loading, retry and content views are set to the same state however many times it runs.
		layout_loading.setVisibility(View.GONE);
		layout_loading_crey.setVisibility(View.VISIBLE);
		layout_serverjieshao_context.setVisibility(View.GONE);
		// Runs once per failing request, so when all six requests fail, six toasts are queued one
		// after another.
		Toast.makeText(MainServerActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
	}
}
