/*
 * Loads and displays one information entry whose id arrives in the "i_id" extra. onCreate sets up
 * a WebView that blocks network images, starts the loading animation and calls initdata().
 * initdata() waits a second on a worker thread and then POSTs the id. A non-empty res is parsed
 * with Gson and handed to setContent, which fills in the title, date and HTML body and then allows
 * images. An empty res, an unparsable reply or a network error shows the error panel, whose retry
 * button repeats initdata().
 */
package com.ixvivan.ganylqx.main.function.zixun;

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

public class ZiXunDetailsActivity extends Activity   {
	private String i_id;
	private ZiXunDesc zixundesc;
	private ScrollView src;
	private final String URL = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByDesc";
	private TextView zh_theme;
	private WebView zh_con;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private TextView zh_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxnews_details);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// This is the id string put by the list screen; the activity must be started with extras
		// carrying it, since the Bundle is used without a null check.
		i_id = extras.getString("i_id");
		src = (ScrollView) findViewById(R.id.zxdescsrc);
		zh_theme = (TextView) findViewById(R.id.zxdescth);
		zh_time = (TextView) findViewById(R.id.zxdesctime);
		zh_con = (WebView) findViewById(R.id.zxdescwebView);
		zh_con.getSettings().setJavaScriptEnabled(true);
		// Images stay off until setContent has loaded the HTML, so the text can render before
		// pictures are fetched.
		zh_con.getSettings().setBlockNetworkImage(true);//设置网页加载的时候过滤掉网页中的图片
		zh_con.setBackgroundColor(Color.TRANSPARENT);//设置背景色
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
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

				RequestQueue reQueue = App.queue;
				final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String res = jsonObject.get("res").toString();
							// On an empty res, the error panel is shown without a toast and
							// without hiding the scroll view.
							if (!"".equals(res)) {
							} else {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 返回的不是 JSON 或没有 res：同网络错误一样处理
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							src.setVisibility(View.GONE);
							Toast.makeText(ZiXunDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}

						Gson gson = new Gson();
						// Gson maps the whole reply, but only its res part is displayed.
						zixundesc = gson.fromJson(s, ZiXunDesc.class);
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
						Toast.makeText(ZiXunDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Sent as the only form field; the reply describes that single entry.
						map.put("i_id", i_id);
						return map;
					}

				};
				//访问接口 获取内容数据

				reQueue.add(stringRequest);
			}
		}).start();
	}

	/**
	 * Loads i_desc as a UTF-8 HTML string with no base URL, then re-enables network images so the
	 * pictures it references start loading.
	 */
	public void setContent(ZiXunDesc.Res zixu) {
		zh_theme.setText(zixu.getI_title());
		zh_time.setText(zixu.getI_date());
		zh_con.loadDataWithBaseURL( null,zixu.getI_desc(),"text/html","UTF-8",null);
		zh_con.getSettings().setBlockNetworkImage(false);
	}

	/**
	 * Retry hides both the error panel and the content before refetching; back finishes this
	 * screen; home sets MainActivity.isMain before starting MainActivity.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
			case R.id.btn_result:
				layout_loading.setVisibility(View.VISIBLE);
				layout_loading_crey.setVisibility(View.GONE);
				src.setVisibility(View.GONE);
				initdata();
				break;
			case R.id.zxdesc_back:// 退出
				finish();
				break;

			case R.id.zxdesc_home:// 返回首页
				MainActivity.isMain = true;
				Intent intent = new Intent(ZiXunDetailsActivity.this, MainActivity.class);
				startActivity(intent);
				break;
		}
	}


}
