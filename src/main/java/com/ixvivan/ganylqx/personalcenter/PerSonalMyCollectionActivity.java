/*
 * Shows the logged-in user's collected products as a paged XListView, loading page pageCurrent of
 * pageSize items for the u_id saved by the login screen. request posts the page query from a
 * background thread. Its listener either appends the page to the earlier list (load more) or
 * replaces it (first load or refresh), then rebuilds the adapter. The isRefresh and isAddMore
 * flags keep pulls from overlapping and are cleared on every outcome, while cont_list carries the
 * earlier pages into the load-more reply.
 */
package com.ixvivan.ganylqx.personalcenter;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.MyCollect;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalMyCollectionActivity extends Activity implements
		XListView.IXListViewListener {
	private PerSonalMyCollectionAdapte adapte;

	private XListView lv_personal_collection_show;
	/**
	 * layout_loading holds the animated spinner shown before the first reply; layout_loading_crey
	 * takes the list's place when the request fails or the reply cannot be parsed.
	 */
	private LinearLayout layout_loading, layout_loading_crey;
	/**
	 * 获取收藏列表需要的URI地址
	 */
	private final String URL_MyCollection = StaticMember.HOST + "hubeiwuliu/products/getCollectByUid";

	private MyCollect myCollect;

	private ArrayList<MyCollect.Res.ListDate> myCollect_lists;

	private Handler mHandler;

	/**
	 * True from onLoadMore until the matching reply arrives; it tells the listener to append and,
	 * on an empty page, to step pageCurrent back.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;

	/**
	 * u_id用户登陆后保存在本地的用户信息
	 */
	public String u_id = "";

	private final String TAG = "user";

	/**
	 * One-based page index sent to the server; a refresh resets it to 1 and each load more raises
	 * it by one.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;
	/**
	 * Snapshot of the list shown before a load more, so the new page can be added onto it.
	 */
	private ArrayList<MyCollect.Res.ListDate> cont_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_collection);
		lv_personal_collection_show = (XListView) findViewById(R.id.lv_personal_collection_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		// 给XListView 设置监听器
		lv_personal_collection_show.setXListViewListener(this);
		// 允许上拉加载更多
		lv_personal_collection_show.setPullLoadEnable(true);

		// 初始化图片列表的时候的加载动画界面
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The background of im_loding must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		// Reads the id stored by the login screen in the "user" preferences; with no saved id, "1"
		// is sent.
		u_id = getSharedPreferences(TAG, MODE_PRIVATE).getString("u_id", "1");
		request();
	}

	/**
	 * 获取收藏列表
	 */
	public void request() {
		// The thread waits 1.5 seconds and then only enqueues; Volley runs the network call itself
		// and delivers both listeners on the main thread, which is why they can touch views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						StringRequest.Method.POST, URL_MyCollection,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									jsonObject.get("state").toString();
									// An empty res means the page has no items, so the list stays
									// as it was. For a load more, pageCurrent is undone: moving
									// from page 3 to 4 and getting nothing puts it back at 3.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_personal_collection_show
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
									lv_personal_collection_show
											.setVisibility(View.GONE);
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								// The same response text is parsed a second time with Gson into
								// MyCollect to get the typed item list.
								myCollect = gson.fromJson(response,
										MyCollect.class);
								myCollect_lists = (ArrayList<MyCollect.Res.ListDate>) myCollect
										.getRes().getListdates();
								if (isAddMore) {
									// cont_list is the same list object the old adapter showed, so
									// the new page is added to it in place and a fresh adapter is
									// built over it.
									cont_list.addAll(myCollect_lists);
									myCollect_lists = cont_list;
								}
								adapte = new PerSonalMyCollectionAdapte(
										PerSonalMyCollectionActivity.this,
										myCollect_lists);
								lv_personal_collection_show.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_collection_show
										.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_personal_collection_show
										.setVisibility(View.GONE);
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Values are read when Volley builds the body, so pageCurrent is whatever
						// onRefresh or onLoadMore set before request ran.
						map.put("u_id", u_id);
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
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_personal_collection_back:
			finish();
			break;
		case R.id.btn_mycollection_home:
			MainActivity.isMain = true;
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the header and footer animations and stamps the refresh time as HH:mm:ss. It runs
	 * right after a request is started, not when the reply arrives.
	 */
	private void onLoad() {
		lv_personal_collection_show.stopRefresh();
		lv_personal_collection_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_personal_collection_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull made while a refresh is still pending only stops the header animation and
				// sends nothing.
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
					// The page advances before the request; the listener's empty-page branch is
					// what rolls it back.
					pageCurrent++;
					cont_list = myCollect_lists;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
	}

}
