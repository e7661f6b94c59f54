/*
 * Shows a package screen. onCreate starts a looping loading animation and calls request. request
 * runs on a worker thread: after a 1.5-second pause it hides both loading layouts and reveals the
 * grid, then queues a POST on the shared App.queue. A successful reply repeats that reveal, and a
 * failure only shows a toast. myClick handles the back and home buttons.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

public class MainServerBuyTaoCanActivity extends Activity {

	/**
	 * Together with layout_loading_crey, covers the screen until request hides both; neither is
	 * ever shown again here.
	 */
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private GridView gv_tijiaotaocan_context;

	private final String URL_TaoCan = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijiantaocan);
		
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		gv_tijiaotaocan_context = (GridView) findViewById(R.id.gv_tijiaotaocan_context);

		// The cast below needs im_loding's background in the layout to be an AnimationDrawable,
		// otherwise onCreate throws ClassCastException.
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();

		request();
	}

	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The pause runs on the worker thread, so the UI stays responsive. An interrupt
				// only prints a trace and the request still goes out.
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The worker thread may not touch views, so the switch from loading to grid is
				// posted to the UI thread, before any reply arrives.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
					}
				});

				// Volley delivers both listeners on the main thread, so they can change views and
				// show toasts directly.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TaoCan, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MainServerBuyTaoCanActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();

					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// No form fields are added, so the POST body is empty.
						Map<String, String> map = new HashMap<String, String>();

						return map;
					}

				};
				reQueue.add(stringRequest);

			}
		}).start();

	}

	/**
	 * Only the back and home ids act; any other id leaves intent null, so nothing starts.
	 */
	public void myClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.btn_main_tijiantaocan_back:
			finish();
			break;

		case R.id.btn_tijianjigoutaocan_home:
			// The static MainActivity flag is set before MainActivity is launched.
			MainActivity.isMain = true;
			intent = new Intent(MainServerBuyTaoCanActivity.this, MainActivity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}
}
