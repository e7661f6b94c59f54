/*
 * Shows the detail screen for one item. onCreate reads the i_id extra, wires the title, date and
 * WebView, starts the loading animation and calls initdata. initdata waits one second on a worker
 * thread, then queues a POST that carries i_id. The response listener checks the raw JSON first;
 * only then does Gson map it into ZiXunDesc, and setContent fills the views. Three views swap
 * visibility: layout_loading while waiting, layout_loading_crey on failure, and the ScrollView src
 * on success. The retry button in myClick resets them and calls initdata again.
 */
package com.ixvivan.ganylqx.main.function.jiameng;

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
import com.android.volley.Request.Method;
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

public class JiaMengDetailsActivity extends Activity {
	private ScrollView src;
	private String i_id;
	private TextView jm_theme;
	private TextView jm_time;
	private WebView jm_con;

	/**
	 * POST endpoint whose only parameter is i_id, built on the shared host prefix.
	 */
	private final String URL = StaticMember.HOST + "hubeiwuliu/infos/getInfomationsByDesc";
	private ZiXunDesc zixundesc;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsnews_details);
		// getExtras() must be non-null and must carry i_id; JiaMnengActivity supplies it when it
		// opens this screen.
		i_id = getIntent().getExtras().getString("i_id");
		System.out.println("i_id：" + i_id);
		src = (ScrollView) findViewById(R.id.zsjmsrc);
		jm_theme = (TextView) findViewById(R.id.zsdexcth);
		jm_time = (TextView) findViewById(R.id.zsdexctime);
		jm_con = (WebView) findViewById(R.id.zhaowebView);
		jm_con.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		// Network images stay blocked until setContent has loaded the HTML; setContent then lifts
		// the block.
		jm_con.getSettings().setBlockNetworkImage(true); // 设置支持图片阻塞
		jm_con.setBackgroundColor(Color.TRANSPARENT);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast requires the im_loding background to be an AnimationDrawable, otherwise
		// onCreate throws ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		initdata();
	}

	private void initdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The pause comes before the request is queued, so every load, including a
					// retry, waits at least one second.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST, URL,
				        new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject s = new JSONObject(response);
							// s.get throws JSONException when the res key is missing, which sends
							// control to the error branch. An empty res shows the failure layout
							// but leaves src as it was.
							String res = s.get("res").toString();
							if ("".equals(res)) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								return;
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							src.setVisibility(View.GONE);
							Toast.makeText(JiaMengDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						Gson gson = new Gson();
						// The same response text is parsed a second time, now into ZiXunDesc, only
						// after the check above has passed.
						zixundesc = gson.fromJson(response, ZiXunDesc.class);
						setContent(zixundesc.getRes());
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						src.setVisibility(View.VISIBLE);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						src.setVisibility(View.GONE);
						Toast.makeText(JiaMengDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Volley calls getParams while building the POST body, so this sends the
						// i_id read in onCreate.
						map.put("i_id", i_id);
						return map;
					}
				};

				reQueue.add(stringRequest);

			}
		}).start();

	}

	public void setContent(ZiXunDesc.Res res) {
		jm_theme.setText(res.getI_title());
		jm_time.setText(res.getI_date());
		jm_con.loadDataWithBaseURL(null, res.getI_desc(), "text/html", "UTF-8", null);
		// Lifting the block only after loadDataWithBaseURL lets the text render first; the remote
		// images referenced in the HTML are fetched afterwards.
		jm_con.getSettings().setBlockNetworkImage(false); // 取消图片阻塞，加载网络图片
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_result:
			// Retry restores the loading layout and hides the others before starting the same
			// delayed request.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			src.setVisibility(View.GONE);
			initdata();
			break;
		case R.id.jiamengd_back:
			finish();
			break;
		case R.id.jiamengd_home:// 返回home首页
			MainActivity.isMain = true;
			Intent intent = new Intent(JiaMengDetailsActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
