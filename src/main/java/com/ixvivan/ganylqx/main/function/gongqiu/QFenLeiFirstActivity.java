/*
 * Shows rows from a paged POST endpoint, sent with a p_demand filter, in a pull-to-load-more list
 * that has a retry screen. onCreate starts the loading animation and asks for the first page.
 * onLoadMore moves pageCurrent on and asks for the next page. The Volley callbacks then either
 * replace the rows or append them to the saved cont_list, and rebuild the adapter. The scroll
 * callbacks and response handlers share pageCurrent, isAddMore and the list fields, and isAddMore
 * stops a second page being asked for while one is pending.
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
import com.android.volley.Request;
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

public class QFenLeiFirstActivity extends Activity implements XListView.IXListViewListener{
	
	/**
	 * request() posts here, and its pageCurrent, pageSize and p_demand form fields choose the
	 * page.
	 */
	private final String URL_QiuGou = StaticMember.HOST + "hubeiwuliu/products/getDemondByPages";
	private XListView lv_main_qiugouson;
	private AllPros allPros;
	/**
	 * allPros_list backs the adapter and the row click handler; cont_list holds the rows on screen
	 * before a load-more so the next page can be appended to them.
	 */
	private ArrayList<AllPros.Res.ListDates> allPros_list,cont_list;
	private ProductCenterAdapte adapte;
	private Handler mHandler;
	/**
	 * isAddMore stays true from the moment onLoadMore asks for a page until a response or an error
	 * clears it.
	 */
	private boolean isAddMore = false,isRefresh = false;
	private int pageCurrent = 1;
	private final int pageSize = 10;
	private LinearLayout layout_loading,layout_loading_crey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiugouson);
		lv_main_qiugouson = (XListView) findViewById(R.id.lv_main_qiugousons);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The loading image's background must be an AnimationDrawable or this cast throws; it
		// keeps animating while layout_loading is shown.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		mHandler = new Handler();
		lv_main_qiugouson.setXListViewListener(this);
		lv_main_qiugouson.setPullLoadEnable(true);
		lv_main_qiugouson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by the list header
				Intent intent = new Intent(QFenLeiFirstActivity.this, ShopDetailsActivity.class);
				intent.putExtra("p_id", allPros_list.get(position - 1).getP_id());
				startActivity(intent);
			}
		});
		// The first page loads with isAddMore false, so its rows replace rather than append.
		request();
	}

	/**
	 * Closes both the pull-down header and the load-more footer, then stamps the header with the
	 * current time, e.g. 14:05:09.
	 */
	private void onLoad() {
		lv_main_qiugouson.stopRefresh();// 停止刷新
		lv_main_qiugouson.stopLoadMore();// 停止更多
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss"); // 设置刷新时间格式
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_qiugouson.setRefreshTime(time);
	}
	@Override
	public void onRefresh() {
		// Refresh never calls request(): after 2000 ms it only closes the header, so the rows stay
		// as they are.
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
				// A pending page skips the increment, so repeated gestures cannot skip pages; at
				// page 1 the first call asks for page 2, and a second call before it returns asks
				// for nothing.
				if (!isAddMore) {
					pageCurrent++;
					// The response appends into this same list object.
					cont_list = allPros_list;
					isAddMore = true;
					request();
				}
				// Runs as soon as request() is started, so the footer closes before the new page
				// arrives.
				onLoad();
			}
		}, 2000);
	}
	public void request(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The request is only queued after 1500 ms on a background thread.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_QiuGou, new Response.Listener<String>() { 
							@Override
							public void onResponse(String response) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									String res = jsonObject.get("res")
											.toString();
									String state = jsonObject.get("state")
											.toString();
									// An empty "res" ends the load as a page with no new rows
									// would.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_main_qiugouson.setVisibility(View.VISIBLE);
										if (isAddMore) {
											// Undoes the step from onLoadMore, so an empty page 3
											// drops back to 2 and the next gesture asks for page 3
											// again.
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Not JSON, or no "res" or "state": ends the load as a network
									// error does.
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_qiugouson.setVisibility(View.GONE);
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									Toast.makeText(QFenLeiFirstActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
									return;
								}
								Gson gson = new Gson();
								allPros = gson.fromJson(response, AllPros.class);
								allPros_list = (ArrayList<AllPros.Res.ListDates>) allPros.getRes()
										.getListdates();
								// On load-more a 10-row page added to 10 shown rows gives 20, and
								// that combined list becomes allPros_list for the click handler.
								if (isAddMore) {
									cont_list.addAll(cont_list.size(), allPros_list);
									allPros_list = cont_list;
								}
								adapte = new ProductCenterAdapte(QFenLeiFirstActivity.this,allPros_list);
								lv_main_qiugouson.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_qiugouson.setVisibility(View.VISIBLE);
								// Clearing the flag lets the next onLoadMore ask for another page.
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_qiugouson.setVisibility(View.GONE);
								// The list is hidden behind the retry button, so retry starts
								// again from the first page.
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
								Toast.makeText(QFenLeiFirstActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Volley reads these when it sends the request, so they carry pageCurrent
						// as it is then.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						map.put("p_demand", "2");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
		
	}
	/**
	 * For btn_result, shows the loading layout again and repeats request(); after a failure
	 * pageCurrent is already 1 and isAddMore false, so the first page replaces the list.
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_qiugouson.setVisibility(View.GONE);
			request();
			break;

		default:
			break;
		}
	}

}
