/*
 * Shows one item's title, date and HTML body, fetched by POST from getInfomationsByDesc with the
 * i_id passed in by the list screen. initdata() waits one second on a worker thread and then
 * queues a Volley request. On success, setContent fills the views and the scroll view is shown; on
 * any failure the retry layout appears instead. The WebView starts with JavaScript off and network
 * images blocked, and images are allowed only after the body has been loaded.
 */
package com.ixvivan.ganylqx.main.function.zhanhui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.ixvivan.ganylqx.utils.ZiXunDesc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanHuiDetailsActivity extends Activity {
	private TextView zh_theme;
	private TextView zh_time;
	private ScrollView src;
	private WebView zh_con;
	private final String URL = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByDesc";
	private String i_id;
	private ZiXunDesc zixundesc;

	private LinearLayout layout_loading;

	private LinearLayout layout_loading_crey;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhnews_details);
		Bundle bundle = getIntent().getExtras();
		// Expects the i_id extra set by ZhanHuiActivity. getExtras() is used without a check, so
		// the screen must be started with extras.
		i_id = bundle.getString("i_id");
		src = (ScrollView) findViewById(R.id.zhanhuisrc);
		zh_theme = (TextView) findViewById(R.id.zhanhuith);
		zh_time = (TextView) findViewById(R.id.zhanhuitime);
		zh_con = (WebView) findViewById(R.id.zhanhuiwebView);
		zh_con.getSettings().setJavaScriptEnabled(false);
		zh_con.getSettings().setBlockNetworkImage(true);
		zh_con.setBackgroundColor(Color.TRANSPARENT);

		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable background = img.getBackground();
		AnimationDrawable animationDrawable = (AnimationDrawable) background;
		animationDrawable.start();

		initdata();
	}

	private void initdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Volley delivers the callbacks on the main thread, so they can change view
				// visibility directly.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String json_res = json.get("res").toString();
							// An empty res shows the retry layout without a toast, and the scroll
							// view keeps whatever visibility it had.
							if ("".equals(json_res)) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							src.setVisibility(View.GONE);
							Toast.makeText(ZhanHuiDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
									.show();
							return;
						}
						Gson gson = new Gson();
						// The body is parsed a second time, with Gson into ZiXunDesc, only after
						// the JSONObject check has passed.
						zixundesc = gson.fromJson(response, ZiXunDesc.class);
						setContent(zixundesc.getRes());
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						src.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						src.setVisibility(View.GONE);
						Toast.makeText(ZhanHuiDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
								.show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// The id from the intent is the only parameter, and Volley reads it when
						// it builds the POST body.
						map.put("i_id", i_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void setContent(ZiXunDesc.Res res) {
		zh_theme.setText(res.getI_title());
		zh_time.setText(res.getI_date());
		// With a null base URL the page loads as about:blank, so relative links in the body are
		// not resolved against a server.
		zh_con.loadDataWithBaseURL(null, res.getI_desc(),
				"text/html", "UTF-8", null);
		zh_con.getSettings().setBlockNetworkImage(false);
	}

	/**
	 * Back closes this screen, and home starts MainActivity with MainActivity.isMain set. The
	 * retry button shows the loading layout and fetches the same i_id again.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.zhanhuid_back:
			this.finish();
			break;
		case R.id.zhanhuid_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			src.setVisibility(View.GONE);
			initdata();
			break;

		default:
			break;
		}
	}
}
