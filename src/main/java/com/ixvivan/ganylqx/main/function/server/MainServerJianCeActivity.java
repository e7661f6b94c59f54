/*
 * Shows a pull-to-refresh XListView backed by a fixed adapter, with a loading animation in front
 * until the first request finishes its wait. onCreate wires the list and starts the animation,
 * then calls request. request runs a worker thread that sleeps 1.5 seconds, swaps the loading
 * layouts for the list on the UI thread, and queues a POST. Pull-down and pull-up are posted on
 * the main-thread Handler: two seconds later they mark their flag, a pull-up redraws the adapter,
 * and onLoad closes the list's indicators. myClick handles the back and home buttons.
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

public class MainServerJianCeActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_main_server_jiance_show;
	private MainServerJianCeAdapte adapte;
	/**
	 * Built in onCreate on the main thread, so the runnables posted to it run there and may touch
	 * the views.
	 */
	private Handler mHandler;
	private final String URL_JCMore = "";//更多检测中心
	/**
	 * isAddMore and isRefresh are set when a load-more or refresh is taken up. Both the response
	 * listener and the error listener clear them.
	 */
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, which look the views up in this layout.
		setContentView(R.layout.layout_main_server_jiance_more);
		lv_main_server_jiance_show = (XListView)findViewById(R.id.lv_main_server_jiance_show);
		layout_loading = (LinearLayout)findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout)findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		adapte = new MainServerJianCeAdapte(MainServerJianCeActivity.this);
		lv_main_server_jiance_show.setAdapter(adapte);
		// The list calls onRefresh and onLoadMore below through this listener; setPullLoadEnable
		// turns on the pull-up gesture that leads to onLoadMore.
		lv_main_server_jiance_show.setXListViewListener(this);
		lv_main_server_jiance_show.setPullLoadEnable(true);
		ImageView img = (ImageView)findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		 // The cast needs the im_loding view's background to be an AnimationDrawable, or it throws
		 // ClassCastException.
		 AnimationDrawable animation=(AnimationDrawable) bg; //动画实例化
		 animation.start();
		request();
	}
	
	public void request(){
		// The wait runs on its own thread so the main thread is not blocked; every view change is
		// handed back through runOnUiThread.
		new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
    				// An interrupt only ends the wait early; the steps after it still run.
    				Thread.sleep(1500);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
            	// Views may only be changed on the UI thread, which is why this step is posted
            	// rather than done on the worker thread.
            	runOnUiThread(new Runnable() {  
					public void run() { 
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_server_jiance_show.setVisibility(View.VISIBLE);
					}
				}); 
				// Requests go on the app's one queue. Volley delivers listener callbacks on
				// the main thread, so the views can be touched there directly.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						StringRequest.Method.POST, URL_JCMore,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_server_jiance_show.setVisibility(View.VISIBLE);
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
					// Volley calls getParams when it builds the POST body, which here is always
					// the single field x_type=1.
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
	 * Takes the clicked view and switches on its id; any other id does nothing.
	 */
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_main_server_jiance_back:
			finish();
			break;
		case R.id.btn_serverjiance_home:
			// Sets the static flag on MainActivity before starting it; this activity is not
			// finished here.
			MainActivity.isMain = true;
			Intent intent = new Intent(MainServerJianCeActivity.this, MainActivity.class);
		    startActivity(intent);				
			break;
		default:
			break;
		}
	}
	/**
	 * Stops both the refresh and load-more indicators whichever one is running, then shows the
	 * current time as the refresh time.
	 */
	private void onLoad() {
		lv_main_server_jiance_show.stopRefresh();
		lv_main_server_jiance_show.stopLoadMore();
		// HH is the 24-hour field, so 2:05:09 in the afternoon shows as 14:05:09.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_server_jiance_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// onLoad runs on every call and stops both indicators, even when isRefresh is already set.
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
				// Only the request listeners clear isAddMore, so once a pull-up has set it, later
				// pull-ups skip the redraw until a request finishes.
				if(!isAddMore){
					isAddMore = true;
					adapte.notifyDataSetChanged();
				}
				
				onLoad();
			}
		}, 2000);
	}

}
