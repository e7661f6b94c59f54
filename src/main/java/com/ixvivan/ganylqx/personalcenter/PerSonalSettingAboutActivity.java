/*
 * Shows the about-us details: onCreate binds six TextViews and then calls getAbout, which queues a
 * POST with no form fields to the about endpoint through the shared App.queue. The response
 * listener first checks that the JSON has a non-empty "res" value. It then maps the whole body
 * with Gson into an About object and writes each of its fields, after a Chinese label, into the
 * matching TextView. myClick handles the back and home buttons.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.ixvivan.ganylqx.utils.About;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们界面
 */
public class PerSonalSettingAboutActivity extends Activity {

	private String URL_about=StaticMember.HOST + "app/getAboutUs";
	
	private TextView tv_about_title;
	private TextView tv_about_tel;
	private TextView tv_about_people;
	private TextView tv_about_web;
	private TextView tv_about_jishuzhichi;
	private TextView tv_about_info;
	
	/**
	 * Assigned only inside the response listener, so it stays null until a reply has been parsed.
	 */
	private About about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_personal_setting_about);
		
		tv_about_title=(TextView)findViewById(R.id.tv_about_title);
		tv_about_tel=(TextView)findViewById(R.id.tv_about_tel);
		tv_about_people=(TextView)findViewById(R.id.tv_about_people);
		tv_about_web=(TextView)findViewById(R.id.tv_about_web);
		tv_about_jishuzhichi=(TextView)findViewById(R.id.tv_about_jishuzhichi);
		tv_about_info=(TextView)findViewById(R.id.tv_about_info);
		// Called last, after every TextView field is assigned, because the listener writes into
		// those fields.
		getAbout();
	}
	public void getAbout() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;

				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_about, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// get throws JSONException when the key is absent, which lands
									// in the catch and skips the update; a "res" whose string form
									// is empty also stops at the check below.
									String res = jsonObject.get("res").toString();
									// The value is discarded, but the lookup still requires a
									// "state" key, otherwise the catch returns before anything is
									// shown.
									jsonObject.get("state").toString();
									if ("".equals(res)) {
										return;
									}

								} catch (JSONException e) {

									e.printStackTrace();
									return;
								}
								// The body is parsed a second time, now into the typed About model
								// whose getRes() supplies the six values below.
								Gson gson = new Gson();
								about = gson.fromJson(response,
										About.class);
							
		// Each line joins a fixed label with the value, so a null field shows as the text "null"
		// after its label.
		tv_about_title.setText("标题："+about.getRes().getA_title());
		tv_about_tel.setText("联系电话："+about.getRes().getA_tel());
		tv_about_people.setText("联系人："+about.getRes().getA_uname());
		tv_about_web.setText("网址："+about.getRes().getA_website());
		tv_about_jishuzhichi.setText("技术支持："+about.getRes().getA_support());
		tv_about_info.setText("详细说明："+about.getRes().getA_desc());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}

						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();

						return map;
					}

				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
	/**
	 * 对xml界面的点击事件进行接口回调
	 * 
	 * @param view
	 *            任何组件只要有事件触发都会返回此实例对象
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_personal_setting_about_back:
			//个人设置本界面的返回按钮
			PerSonalSettingAboutActivity.this.finish();
			
			break;
		/*
		 * 首页
		 */
		case R.id.btn_setting_about_home:
			// The static flag on MainActivity is set before the intent is sent.
			MainActivity.isMain=true;
			Intent intent = new Intent(PerSonalSettingAboutActivity.this,
					MainActivity.class);
			startActivity(intent);
			
			break;
		}
	}
}
