/*
 * Registration screen with four fields. Each field's label turns green while that field has text
 * and red when it is empty. The register button checks the input in a fixed order and, if every
 * check passes, POSTs name, email and password through Volley on App.queue to USERREG. When the
 * reply's state is "true", a chat account with the same name and password is created on a
 * background thread, and then the login screen opens. pgdDialog is shown when the request starts
 * and dismissed on every outcome.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.easemob.chat.EMChatManager;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.UserReg;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalRegActivity extends Activity {
	private EditText et_user_reg_name, et_user_reg_psw, et_user_reg_psw_2,
			et_user_reg_email;
	private TextView tv_user_reg_name_point, tv_user_reg_psw_point,
			tv_user_reg_psw_2_point, tv_user_reg_email_point;
	private ProgressDialog pgdDialog;
	private UserReg userReg;
	/**
	 * The registration endpoint is StaticMember.HOST followed by a fixed path.
	 */
	private final String USERREG = StaticMember.HOST + "hubeiwuliu/users/userReg";
	/**
	 * Form keys used by getParams for the POST body.
	 */
	private final String U_NAME = "u_name";
	private final String U_EMAIL = "u_email";
	private final String U_PSW = "u_psw";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personal_reg);
		initView();
	}

	public void initView() {
		et_user_reg_name = (EditText) findViewById(R.id.et_user_reg_name);
		et_user_reg_psw = (EditText) findViewById(R.id.et_user_reg_psw);
		et_user_reg_psw_2 = (EditText) findViewById(R.id.et_user_reg_psw_2);
		et_user_reg_email = (EditText) findViewById(R.id.et_user_reg_email);
		tv_user_reg_name_point = (TextView) findViewById(R.id.tv_user_reg_name_point);
		tv_user_reg_psw_point = (TextView) findViewById(R.id.tv_user_reg_psw_point);
		tv_user_reg_psw_2_point = (TextView) findViewById(R.id.tv_user_reg_psw_2_point);
		tv_user_reg_email_point = (TextView) findViewById(R.id.tv_user_reg_email_point);
		// Each watcher checks the field's length after the change, so clearing the field sets the
		// label back to red.
		et_user_reg_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_user_reg_name.length() > 0) {
					tv_user_reg_name_point.setTextColor(getResources()
							.getColor(R.color.green));
				} else {
					tv_user_reg_name_point.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_user_reg_psw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_user_reg_psw.length() > 0) {
					tv_user_reg_psw_point.setTextColor(getResources().getColor(
							R.color.green));
				} else {
					tv_user_reg_psw_point.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_user_reg_psw_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_user_reg_psw_2.length() > 0) {
					tv_user_reg_psw_2_point.setTextColor(getResources()
							.getColor(R.color.green));
				} else {
					tv_user_reg_psw_2_point.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_user_reg_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_user_reg_email.length() > 0) {
					tv_user_reg_email_point.setTextColor(getResources()
							.getColor(R.color.green));
				} else {
					tv_user_reg_email_point.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_personal_reg_back:
			finish();
			break;
		case R.id.btn_reg_home:
			MainActivity.isMain=true;
			Intent intent=new Intent(PerSonalRegActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_person_reg_reg:
			// Appending "" turns the Editable into a String.
			final String name = et_user_reg_name.getText() + "";
			final String psw = et_user_reg_psw.getText() + "";
			final String psw2 = et_user_reg_psw_2.getText() + "";
			final String email = et_user_reg_email.getText() + "";
			// The checks run in this order: any empty field, then user name, then both passwords,
			// then matching passwords, then email. Only the first failing check shows a toast and
			// clears the fields it concerns.
			if ("".equals(name) || "".equals(psw) || "".equals(psw2)
					|| "".equals(email)) {
				Toast.makeText(PerSonalRegActivity.this,
						"亲，你注册信息还没有填完哦^.^", 300).show();
			} else if (!isUserName(name)) {
				Toast.makeText(PerSonalRegActivity.this, "抱歉！请输入合法的用户名", 300)
						.show();
				et_user_reg_name.setText("");
			} else if (!isUserName(psw) || !isUserName(psw2)) {
				Toast.makeText(PerSonalRegActivity.this, "抱歉！请输入合法的密码", 300)
						.show();
				et_user_reg_psw.setText("");
				et_user_reg_psw_2.setText("");
			} else if (!psw.equals(psw2)) {
				Toast.makeText(PerSonalRegActivity.this, "抱歉！你输入的密码不一致！",
						300).show();
				et_user_reg_psw.setText("");
				et_user_reg_psw_2.setText("");
			} else if (!isEmail(email)) {
				Toast.makeText(PerSonalRegActivity.this, "抱歉！邮箱格式不正确", 300)
						.show();
				et_user_reg_email.setText("");
			} else {
				// Reached only when every local check passes; the network call starts here.
				request(name, psw, email);
			}
		default:
			break;
		}
	}

	public void request(final String name, final String psw, final String email) {
		// Kept in a field so the Volley callbacks and regChatUser can dismiss it later.
		pgdDialog = ProgressDialog.show(this, "请稍后", "正在注册,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, USERREG,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// userReg is created before parsing so the state check below still has
							// an object when the JSON cannot be read.
							userReg = new UserReg();
							JSONObject jObject = new JSONObject(response);
							userReg.setRes(jObject.get("res").toString());
							userReg.setState(jObject.get("state").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// state is compared as a string; any value other than "true" shows the
						// server's res text followed by the failure message.
						if ("true".equals(userReg.getState())) {
							regChatUser(name,psw);
						} else {
							pgdDialog.dismiss();
							Toast.makeText(PerSonalRegActivity.this,
									userReg.getRes() + ",注册失败！", 300)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Called when Volley reports a failure such as no connection or an error
						// status; only the dialog and a toast are handled here.
						pgdDialog.dismiss();
						Toast.makeText(PerSonalRegActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！", 300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put(U_NAME, name);
				map.put(U_EMAIL, email);
				map.put(U_PSW, psw);
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	public void showPgDialog() {
		ProgressDialog.show(this, "请稍后", "正在注册,请耐心等候！");
	}

	public boolean isEmail(String u_email) {
		// The local part is runs of letters and digits, each optionally followed by '-', '|' or
		// '.', and must end in a letter or digit. The domain is one or more labels ending in '.',
		// each with at most one hyphenated part. The last label must have two or more letters, so
		// a one-letter ending such as x.c fails.
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(u_email);
		boolean isMatched = matcher.matches();
		return isMatched;
	}

	public boolean isUserName(String u_name) {
		// Requires 6 to 16 ASCII letters or digits; "abc12" (5 characters) fails and "abc123"
		// passes.
		String check = "^[A-Za-z0-9]{6,16}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(u_name);
		boolean isMatched = matcher.matches();
		return isMatched;
	}
	/**
	 * Runs only after the server has reported state "true". createAccountOnServer runs on a new
	 * thread, and all UI work returns through runOnUiThread.
	 */
	public void regChatUser(final String username,final String pwd){
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(username, pwd);
					runOnUiThread(new Runnable() {
						public void run() {
							pgdDialog.dismiss();
							Toast.makeText(PerSonalRegActivity.this, "注册成功！", 300).show();
							// Finishing after opening the login screen means Back does not return
							// to the filled-in form.
							Intent intent=new Intent(PerSonalRegActivity.this, PerSonalLoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
				} catch (final Exception e) {
					// Any exception here only shows the chat failure toast; the account created by
					// the earlier POST is left in place.
					runOnUiThread(new Runnable() {
						public void run() {
							pgdDialog.dismiss();
							Toast.makeText(PerSonalRegActivity.this, "聊天账号注册失败！", 300).show();
						}
					});
				}
			}
		}).start();
	}
}
