/*
 * Feedback form: the user types a title and a description, and the commit button in myClick copies
 * both into s_title and s_desc. If both are non-empty it calls suggestion_commit, which queues a
 * POST to the addSuggest endpoint with u_id, s_desc and s_title. The listener shows a success
 * toast and clears both fields only when the JSON reply has res and state both equal to "true".
 * u_id is read once from the "user" preferences in onCreate.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.ixvivan.ganylqx.postresours.StaticMember;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈意见
 */
public class PerSonalSettingSuggestionActivity extends Activity {

	private EditText et_personal_setting_suggestion_putpingjia;

	// 提交按钮
	private ImageButton btn_suggestion_commit;

	private String URL_suggestion = StaticMember.HOST + "app/addSuggest";

	private final String TAG = "user";

	private EditText et_suggestion_title;
	private String u_id;
	private String s_desc;
	private String s_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_setting_suggestion);
		et_personal_setting_suggestion_putpingjia = (EditText) findViewById(R.id.et_personal_setting_suggestion_putpingjia);
		btn_suggestion_commit = (ImageButton) findViewById(R.id.btn_suggestion_commit);

		et_suggestion_title = (EditText) findViewById(R.id.et_suggestion_title);

		SharedPreferences sharedPreferences = getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// Falls back to "1" when no "u_id" has been stored in the "user" preferences.
		u_id = sharedPreferences.getString("u_id", "1");
	}

	public void suggestion_commit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_suggestion,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									// A reply missing "res" or "state" throws JSONException; the
									// catch only prints it, so the form stays filled.
									JSONObject jsonObject = new JSONObject(response);
									String res = jsonObject.get("res").toString();
									String state = jsonObject.get("state").toString();
									// For example, res "true" with state "false" passes the empty
									// check but fails the next test, so no toast appears and the
									// text is kept.
									if (!"".equals(res)) {
										if ("true".equals(res)
												&& "true".equals(state)) {
											Toast.makeText(PerSonalSettingSuggestionActivity.this,
													"提交意见反馈成功！", 300)
													.show();
											et_personal_setting_suggestion_putpingjia
													.setText("");
											et_suggestion_title.setText("");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}

						}) {
					// 设置要传入的值
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley calls getParams when it builds the request body, so the values
						// come from the fields at that moment, as set by the latest commit click.
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("s_desc", s_desc);
						map.put("s_title", s_title);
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
		case R.id.btn_personal_setting_suggestion_back:
			// 个人设置本界面的返回按钮
			PerSonalSettingSuggestionActivity.this.finish();

			break;
		/*
		 * 首页
		 */
		case R.id.btn_suggestion_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(PerSonalSettingSuggestionActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;

		/*
		 * 意见的提交
		 */
		case R.id.btn_suggestion_commit:
			// Appending "" turns the Editable into a String; text made only of spaces still counts
			// as non-empty below.
			s_title = et_suggestion_title.getText() + "";
			s_desc = et_personal_setting_suggestion_putpingjia.getText() + "";
			if (!"".equals(s_title) && !"".equals(s_desc)) {
				suggestion_commit();
			} else {
				Toast.makeText(this, "提交的内容不能为空！", 300).show();
			}
			break;
		}
	}

}
