/*
 * Shows a pull-to-refresh XListView backed by a fixed adapter, with a loading animation in front
 * until the first request finishes its wait, and opens the package screen when a row is tapped.
 * onCreate wires the list, starts the animation and calls request. request runs a worker thread
 * that sleeps 1.5 seconds, swaps the loading layouts for the list on the UI thread, and queues a
 * POST whose listeners clear the two busy flags. Pull-down and pull-up are posted on the
 * main-thread Handler; two seconds later they mark their flag, a pull-up redraws the adapter, and
 * onLoad closes the indicators.
 */
package com.ixvivan.ganylqx.main.function.server;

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

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class MainServerOptionBuyActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_main_server_optionbuy_show;
	private MainServerOptionBuyAdapte adapte;
	private Handler mHandler;
	private final String URL_Buy = "";//优选采购
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_server_optionalbuy);
		lv_main_server_optionbuy_show = (XListView)findViewById(R.id.lv_main_server_optionbuy_show);
		layout_loading = (LinearLayout)findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout)findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		// This adapter is set once here and is not replaced by any code in this class.
		adapte = new MainServerOptionBuyAdapte(MainServerOptionBuyActivity.this);
		lv_main_server_optionbuy_show.setAdapter(adapte);
		lv_main_server_optionbuy_show.setXListViewListener(this);
		lv_main_server_optionbuy_show.setPullLoadEnable(true);
		ImageView img = (ImageView)findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		 AnimationDrawable animation=(AnimationDrawable) bg; //动画实例化
		 animation.start();
		// request only starts a thread, so the click listener below is in place long before the
		// list is revealed 1.5 seconds later.
		request();
		lv_main_server_optionbuy_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same activity; neither the position nor the id is passed to
				// it.
				Intent intent = new Intent(MainServerOptionBuyActivity.this, MainServerBuyTaoCanActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void request(){
		new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
    				// An interrupt only shortens the wait; the list is still revealed and the
    				// request still queued.
    				Thread.sleep(1500);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
            	// Views may only be changed on the UI thread, so this reveal is posted there.
            	runOnUiThread(new Runnable() {  
					public void run() { 
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_server_optionbuy_show.setVisibility(View.VISIBLE);
					}
				}); 
            	// The app's one request queue; Volley runs the listeners on the main thread.
            	RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						StringRequest.Method.POST, URL_Buy,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_server_optionbuy_show.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					// The POST body is always the single field x_type=1.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("x_type", "1");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
        }).start();
	}
	
	/**
	 * Takes the clicked view and switches on its id; the home case sets MainActivity's static flag
	 * before starting it, and any other id does nothing.
	 */
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_main_server_optionbuy_back:
			finish();
			break;
		case R.id.btn_optionbuy_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(MainServerOptionBuyActivity.this, MainActivity.class);
		    startActivity(intent);				
			break;
		default:
			break;
		}
	}
	/**
	 * Closes both indicators whichever one is running and shows the current time as HH:mm:ss, for
	 * example 14:05:09.
	 */
	private void onLoad() {
		lv_main_server_optionbuy_show.stopRefresh();
		lv_main_server_optionbuy_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_server_optionbuy_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// Runs two seconds later on the main thread; onLoad closes the indicator whether or not
		// isRefresh was already set.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isRefresh){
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
				// isAddMore is cleared only by the request listeners, so after the first pull-up
				// the redraw is skipped until a request finishes.
				if(!isAddMore){
					isAddMore = true;
					adapte.notifyDataSetChanged();
				}
				
				onLoad();
			}
		}, 2000);
	}

}
