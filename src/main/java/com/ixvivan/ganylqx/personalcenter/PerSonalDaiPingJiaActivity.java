/*
 * Shows the current user's orders from the getOrders endpoint in a pull-to-refresh XListView, one
 * page at a time. onCreate reads u_id from the "user" preferences and calls request(). request()
 * waits on a background thread and then queues a Volley POST. Its callbacks switch between the
 * loading panel, the error panel and the list. onRefresh and onLoadMore set pageCurrent and the
 * isRefresh/isAddMore flags before calling request(), and the response handler reads those same
 * flags to decide whether to replace or append rows, then clears them.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ixvivan.ganylqx.utils.AllList;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalDaiPingJiaActivity extends Activity implements XListView.IXListViewListener{
	private final String URL_DaiPingJia=StaticMember.HOST + "hubeiwuliu/products/getOrders";//待评价url
	private String u_id;
	private PerSonalPingJiaAdapte adapte;
	/**
	 * Rows currently shown. After a load-more it holds the earlier pages plus the new one.
	 */
	private ArrayList<AllList.Res.ListDate> lists;

	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;

	private XListView lv_personal_daipingjia_show;
	private Handler mHandler;
	private ArrayList<AllList.Res.ListDate> cont_list;
	/**
	 * Set while a load-more or refresh is pending, so repeated pulls do not start a second
	 * request; every response and error path sets both back to false.
	 */
	private boolean isAddMore=false;
	private boolean isRefresh=false;
	/**
	 * 1-based page index sent with each request; onLoadMore advances it and onRefresh resets it to
	 * 1.
	 */
	private int pageCurrent=1;
	private final int pageSize=10;
	private final String TAG="user";

	private AllList allList;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_daipingjia);
		
		lv_personal_daipingjia_show=(XListView) findViewById(R.id.lv_personal_daipingjia_show);
		
		layout_loading=(LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey=(LinearLayout) findViewById(R.id.layout_loading_crey);
		
		mHandler=new Handler();
		lv_personal_daipingjia_show.setXListViewListener(this);
		lv_personal_daipingjia_show.setPullLoadEnable(true);
		//这里加载一个loading动画
		ImageView img=(ImageView) findViewById(R.id.im_loding);
		Drawable background = img.getBackground();
		// The cast requires im_loding's background to be an AnimationDrawable, otherwise onCreate
		// throws ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) background;
		animation.start();
		
		SharedPreferences sp=getSharedPreferences(TAG, MODE_PRIVATE);
		// Falls back to "1" when no u_id has been stored.
		u_id=sp.getString("u_id", "1");
		request();
		
	}
	public void request(){
		// The new thread is used only for the 1500 ms pause; Volley runs the network call itself
		// and delivers onResponse/onErrorResponse on the main thread, which is why those callbacks
		// can touch views.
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
						Request.Method.POST, URL_DaiPingJia,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									
									String res=jsonObject.get("res").toString();
									jsonObject.get("state").toString();
									
									// An empty res means no rows for this page, so the current
									// adapter is left as it is. On a load-more, pageCurrent is
									// stepped back, so from page 3 it returns to 2 and the next
									// pull asks for page 3 again.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_personal_daipingjia_show.setVisibility(View.VISIBLE);
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore=false;
										isRefresh=false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_personal_daipingjia_show.setVisibility(View.GONE);
									pageCurrent=1;
									isAddMore=false;
									isRefresh=false;
									return;
								}
								//这里从google gson解析
								Gson gson=new Gson();
								
								// Parsed a second time into the typed model now that res is known
								// to be non-empty.
								allList=gson.fromJson(response, AllList.class);
								lists=(ArrayList<AllList.Res.ListDate>) allList.getRes().getListdates();
								// On load-more, the new page is appended to the rows saved in
								// onLoadMore, e.g. 10 shown plus 10 new gives 20, and a fresh
								// adapter is built over the combined list.
								if (isAddMore) {
									//这里是加载更多
									cont_list.addAll(lists);
									lists=cont_list;
									
								}
								adapte = new PerSonalPingJiaAdapte(
										PerSonalDaiPingJiaActivity.this, lists);
								lv_personal_daipingjia_show.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_daipingjia_show.setVisibility(View.VISIBLE);
								isAddMore=false;
								isRefresh=false;

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_personal_daipingjia_show.setVisibility(View.GONE);
								//重试时从第一页显示
								pageCurrent=1;
								isAddMore=false;
								isRefresh=false;
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("pageCurrent", pageCurrent+"");
						map.put("pageSize", pageSize+"");
						return map;
					};
				};
				reQueue.add(stringRequest);

			}
		}).start();
	}
	
	/**
	 * btn_result retries from the error panel by switching back to the loading panel before
	 * requesting; the home button sets MainActivity.isMain before starting MainActivity.
	 */
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_personal_daipingjia_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_personal_daipingjia_back:
			finish();
			break;
		case R.id.btn_daipingjia_home:
			MainActivity.isMain=true;
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Stops both the refresh header and the load-more footer and stamps the header with the
	 * HH:mm:ss time. It is called right after request() is started, so the indicators stop before
	 * the data arrives.
	 */
	private void onLoad() {
		lv_personal_daipingjia_show.stopRefresh();
		lv_personal_daipingjia_show.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String time = df.format(System.currentTimeMillis());
		lv_personal_daipingjia_show.setRefreshTime(time);
		}

	@Override
	public void onRefresh() {
		// Runs 2000 ms after the pull on the main thread; if a refresh is already pending it only
		// stops the indicator.
		mHandler.postDelayed(new Runnable() {
		// 在此处获取网络数据，并刷新
			@Override
			public void run() {
				if (!isRefresh) {
					isRefresh = true;
					pageCurrent=1;
					request();
				}
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			// 在此处获取网络数据，并刷新
				@Override
				public void run() {
					if (!isAddMore) {
						isAddMore = true;
						pageCurrent=pageCurrent+1;
						// cont_list keeps the rows shown so far, so the response handler can add
						// the next page to them.
						cont_list=lists;
						request();
					}
					onLoad();
				}
			}, 2000);
	}
}
