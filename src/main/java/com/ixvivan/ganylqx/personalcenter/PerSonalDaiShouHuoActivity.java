/*
 * Lists the user's orders from the getOrdersSend endpoint in an XListView, fetched with a single
 * POST carrying u_id and o_send. onCreate reads u_id from the "user" preferences and calls
 * request(). request() pauses on a background thread and then queues a Volley request. Its
 * main-thread callbacks switch between the loading panel, the error panel and the list, and build
 * a new PerSonalDaiShouHuoAdapte from the parsed rows. The pull-to-refresh and load-more callbacks
 * only toggle the isRefresh/isAddMore flags, redraw the adapter and stop the list indicators;
 * neither calls request().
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
import com.ixvivan.ganylqx.utils.DaiShouHuo;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalDaiShouHuoActivity extends Activity implements XListView.IXListViewListener{
	private final String URL_DaiShouHuo=StaticMember.HOST + "hubeiwuliu/products/getOrdersSend";//待收货url
	private String u_id;
	private PerSonalDaiShouHuoAdapte adapte;
	/**
	 * Rows handed to the adapter; replaced by each successful response.
	 */
	private ArrayList<DaiShouHuo.Res.ListDate> daishouhuo_list;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private DaiShouHuo daiShouHuo;
	private XListView lv_personal_daishouhuo_show;
	private Handler mHandler;
	/**
	 * Cleared by every response and error path of request().
	 */
	private boolean isAddMore=false;
	private boolean isRefresh=false;
	private final String TAG="user";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_daishouhuo);
		lv_personal_daishouhuo_show=(XListView) findViewById(R.id.lv_personal_daishouhuo_show);
		
		layout_loading=(LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey=(LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler=new Handler();
		lv_personal_daishouhuo_show.setXListViewListener(this);
		// The load-more footer is enabled even though this screen sends no page parameters.
		lv_personal_daishouhuo_show.setPullLoadEnable(true);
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
		// The thread only provides the 1500 ms pause; Volley performs the call and runs the
		// listeners below on the main thread, so they may change view visibility.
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
						Request.Method.POST, URL_DaiShouHuo,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									
									String res=jsonObject.get("res").toString();
									jsonObject.get("state").toString();
									
									// Empty res: the list is shown with whatever adapter it
									// already had, and the error panel is left untouched.
									if ("".equals(res)) {
										layout_loading.setVisibility(View.GONE);
										lv_personal_daishouhuo_show.setVisibility(View.VISIBLE);
										isAddMore=false;
										isRefresh=false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_personal_daishouhuo_show.setVisibility(View.GONE);
									isAddMore=false;
									isRefresh=false;
									return;
								}
								//这里从google gson解析
								Gson gson=new Gson();
								
								// Parsed again into the typed model once res is known to be
								// non-empty.
								daiShouHuo=gson.fromJson(response, DaiShouHuo.class);
								
								daishouhuo_list=(ArrayList<DaiShouHuo.Res.ListDate>) daiShouHuo.getRes().getListdates();
								// Each success replaces the adapter rather than updating the old
								// one.
								adapte = new PerSonalDaiShouHuoAdapte(
										PerSonalDaiShouHuoActivity.this, daishouhuo_list);
								lv_personal_daishouhuo_show.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_daishouhuo_show.setVisibility(View.VISIBLE);
								isAddMore=false;
								isRefresh=false;

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_personal_daishouhuo_show.setVisibility(View.GONE);
								isAddMore=false;
								isRefresh=false;
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("o_send", "1");
						return map;
					};
				};
				reQueue.add(stringRequest);

			}
		}).start();
	}
	
	/**
	 * btn_result goes back to the loading panel and requests again; the home button sets
	 * MainActivity.isMain before starting MainActivity.
	 */
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_personal_daishouhuo_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_personal_daishouhuo_back:
			finish();
			break;
		case R.id.btn_daishouhuo_home:
			MainActivity.isMain=true;
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Stops the refresh header and the load-more footer and stamps the header with the current
	 * HH:mm:ss time.
	 */
	private void onLoad() {
		lv_personal_daishouhuo_show.stopRefresh();
		lv_personal_daishouhuo_show.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String time = df.format(System.currentTimeMillis());
		lv_personal_daishouhuo_show.setRefreshTime(time);
		}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 2000 ms after the pull; the flag set here is cleared only by a later
				// request() callback.
				if (!isRefresh) {
					isRefresh = true;
					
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
						isAddMore = true;
						// Redraws the rows already held by adapte without fetching more.
						adapte.notifyDataSetChanged();
					}
					onLoad();
				}
			}, 2000);
	}
}
