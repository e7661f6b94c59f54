/*
 * Lists demand products ten at a time in an XListView. onCreate starts the loading animation and
 * calls request, which waits, then posts pageCurrent, pageSize and p_demand through the shared
 * Volley queue. The response listener shows the first page, appends a further page when isAddMore
 * is set, or undoes the page step when res comes back empty; parse or network failures hide the
 * list, show the retry layout and reset to page 1. onLoadMore advances the page and calls request,
 * and the retry button calls request again.
 */
package com.ixvivan.ganylqx.main.function.gongqiu;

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
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.productcenter.ProductCenterAdapte;
import com.ixvivan.ganylqx.productcenter.ShopDetailsActivity;
import com.ixvivan.ganylqx.utils.AllPros;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得分类Activtiy
 *
 */
public class GFenLeiSecondActivity extends Activity implements XListView.IXListViewListener {
	private final String URL_GongYing = StaticMember.HOST + "hubeiwuliu/products/getDemondByPages";
	/**
	 * One-based page number sent to the server. onLoadMore increments it, an empty page decrements
	 * it, and a failure resets it to 1.
	 */
	private int pageCurrent = 1;
	private final int pageSize = 10;
	private AllPros allPros;
	// allPros_list用于保存当前显示的数据 cont_list在加载更多时保存原有数据

	private ArrayList<AllPros.Res.ListDates> allPros_list, cont_list;
	private XListView lv_main_gongyinson;
	private LinearLayout layout_loading, layout_loading_crey;
	private ProductCenterAdapte adapte;
	/**
	 * isAddMore marks a pending load-more, so a second onLoadMore before the response cannot
	 * advance the page twice; isRefresh is only ever cleared.
	 */
	private boolean isAddMore = false, isRefresh = false;
	/**
	 * Created on the main thread, so the postDelayed runnables below run there.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongyinson);
		lv_main_gongyinson = (XListView) findViewById(R.id.lv_main_gongyinsons);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);

		ImageView img = ((ImageView) findViewById(R.id.im_loding));
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		// The loading image's background must be an AnimationDrawable for this cast to succeed.
		animation.start();

		mHandler = new Handler();
		lv_main_gongyinson.setXListViewListener(this);
		// Enables the footer, which calls onLoadMore when pulled.
		lv_main_gongyinson.setPullLoadEnable(true);
		lv_main_gongyinson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				Intent intent = new Intent(GFenLeiSecondActivity.this,
						ShopDetailsActivity.class);
				// position is shifted down by one before indexing, so tapping position 1 opens
				// allPros_list index 0.
				intent.putExtra("p_id",
						allPros_list.get(position - 1).getP_id());
				startActivity(intent);
			}
		});
		request();
	}

	/**
	 * 加载时的刷新
	 */
	private void onLoad() {
		lv_main_gongyinson.stopRefresh();
		lv_main_gongyinson.stopLoadMore();
		// Stamps the last update time, for example "14:05:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_gongyinson.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Only stops the indicators after two seconds; no request is made and the rows stay as
		// they are.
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
				// Example: with page 1 shown, the first call sets pageCurrent to 2 and keeps a
				// reference to the current rows in cont_list.
				if (!isAddMore) {
					pageCurrent++;
					cont_list = allPros_list;
					isAddMore = true;
					request();
				}
				// Runs whether or not a request was started, so the footer stops after two seconds
				// even though the response may come later.
				onLoad();
			}
		}, 2000);
	}

	public void request() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 1.5 s pause on a worker thread before the request is queued.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST,
						URL_GongYing, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									Object obj = jsonObject.get("res");
									// The value is unused, but a missing "state" key throws and is
									// treated like a network failure.
									jsonObject.get("state");
									if ("".equals(obj.toString())) {
										// 没有新数据：结束加载，撤回加载更多时加的页数
										layout_loading.setVisibility(View.GONE);
										lv_main_gongyinson.setVisibility(View.VISIBLE);
										// Example: a load-more that asked for page 3 and got
										// nothing sets pageCurrent back to 2.
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// 返回的不是 JSON 或缺少 res/state：同网络错误一样处理
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_gongyinson.setVisibility(View.GONE);
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									Toast.makeText(
											GFenLeiSecondActivity.this,
											"世界最远的距离就是没有网,请检查你的网络设置", 300).show();
									return;
								}
								Gson gson = new Gson();
								allPros = gson
										.fromJson(response, AllPros.class);
								allPros_list = (ArrayList<AllPros.Res.ListDates>) allPros
										.getRes().getListdates();
								// 加载更多时在原来的数据后面添加
								if (isAddMore) {
									// Appends the new page to the list object the old adapter was
									// showing, then builds a fresh adapter over the combined list,
									// for example 10 + 10 = 20 rows.
									cont_list.addAll(allPros_list);
									allPros_list = cont_list;
								}
								adapte = new ProductCenterAdapte(
										GFenLeiSecondActivity.this,
										allPros_list);
								lv_main_gongyinson.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_gongyinson.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_gongyinson.setVisibility(View.GONE);
								pageCurrent = 1;// 列表已隐藏，重试从第一页开始
								isAddMore = false;
								isRefresh = false;
								Toast.makeText(
										GFenLeiSecondActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Read when Volley builds the body, so it carries the page value current
						// at send time.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", "" + pageSize);
						// Fixed filter value sent with every page.
						map.put("p_demand", "1");
						return map;
					}
				};
				reQueue.add(stringRequest);

			}
		}).start();
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_result:
			// Retry shows the spinner again; after a failure pageCurrent is already 1, so the
			// retry loads the first page.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_gongyinson.setVisibility(View.GONE);
			request();
			break;

		default:
			break;
		}
	}

}
