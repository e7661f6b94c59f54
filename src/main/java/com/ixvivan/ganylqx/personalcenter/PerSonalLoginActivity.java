/*
 * Presents the login screen: it prefills the name and password from the "user" SharedPreferences
 * file, posts the typed credentials to the login endpoint through the shared Volley queue, and
 * acts on the server's reply. On a "true" state it marks the user logged in, registers the
 * returned u_id as the push alias, saves the account details and opens MainActivity. The button
 * handler myClick starts the request. The request's listener parses the JSON reply into the fields
 * pic, u_id and username, and saveUserInfo then writes them together with the two checkbox states.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.UserLogin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */

public class PerSonalLoginActivity extends Activity {
	// /定义好请求的URL地址
	private final String USER_LOGIN = StaticMember.HOST + "hubeiwuliu/users/userLogin";
	// 登录请求参数的Key
	private final String User_NAME = "u_name";
	private final String User_PSW = "u_psw";
	/**
	 * Filled from the server reply on a successful login and then handed to saveUserInfo; username
	 * and psw also hold the last values typed in myClick.
	 */
	private String pic = null;
	private String username = null;
	private String psw = null;
	private String u_id=null;
	/**
	 * Name of the SharedPreferences file; the collection screen reads "u_id" from this same file,
	 * so both screens must use the same name.
	 */
	private final String TAG ="user";

	//Preferences保存用户信息的KEY
		private final String KEY_USER_NAME ="username";
		private final String KEY_USER_PSW ="psw";
		private final String KEY_USER_PIC ="pic";
		private final String KEY_AUTO_LOGIN ="auto_login";
		private final String KEY_REM_PSW ="rem_psw";
		/**
		 * Written as true after every saved login; it is not read back on this screen.
		 */
		private final String KEY_LOGIN_ISSUCCESS ="is_success";

		private EditText et_login_user_name;
		private EditText et_login_user_psw;
		private CheckBox cb_automatic_login;
		private CheckBox cb_Remember_passwords;
		private UserLogin userLogin;

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personal_login);
		et_login_user_name = (EditText) findViewById(R.id.et_login_user_name);
		et_login_user_psw = (EditText) findViewById(R.id.et_login_user_psw);
		cb_automatic_login = (CheckBox) findViewById(R.id.cb_automatic_login);
		cb_Remember_passwords = (CheckBox) findViewById(R.id.cb_Remember_passwords);
		
		// Must run after the findViewById calls above, since it writes into the two text fields.
		getUserInfo();
	}

	public void myClick(View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.btn_personal_login_back:
			finish();
			break;
		case R.id.btn_login_home:
			MainActivity.isMain = true;
			intent = new Intent(this, MainActivity.class);
			break;
		case R.id.btn_person_login:
			// Appending "" turns the Editable into a String; whitespace-only input is not trimmed
			// and passes the empty check below.
			username = et_login_user_name.getText() + "";
			psw = et_login_user_psw.getText() + "";
			// The static flag on PersonalCenterFragment holds the app-wide login state; request's
			// success branch sets it to true, so a second login is refused until something else
			// clears it.
			if (PersonalCenterFragment.isLogin){
				Toast.makeText(PerSonalLoginActivity.this, "当前已登录,不能执行重复登录操作", 300).show();
				return;
			}
			if (!"".equals(username) && !"".equals(psw)) {
				request(username, psw);
			} else {
				Toast.makeText(PerSonalLoginActivity.this, "用户名或密码不能为空", 300)
						.show();
				return;
			}
			break;
		case R.id.btn_person_reg:
			intent = new Intent(this, PerSonalRegActivity.class);
			// finish only schedules this screen to close, so the registration intent is still
			// started by the check after the switch.
			finish();
			break;
		default:
			break;
		}
		
		
		if (intent!=null) {
			startActivity(intent);
		}
	}

	/**
	 * Sends one POST with u_name and u_psw and keeps a progress dialog up until either listener
	 * dismisses it. Inside the listeners, psw refers to this parameter rather than the field,
	 * while username is the field and gets overwritten with the server's u_name.
	 */
	public void request(final String name, final String psw) {
		final ProgressDialog pgdDialog = ProgressDialog.show(
				PerSonalLoginActivity.this, "请稍后", "正在登录,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, USER_LOGIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// response是JSON数据的格式,我们拿到后需要逐步解析

						try {
							userLogin = new UserLogin();
							JSONObject jObject = new JSONObject(response);
							// Both res and state are read before the check; a missing key throws
							// JSONException, which skips the rest of the try and leaves the state
							// unset, so the reply is handled as a failure below.
							userLogin.setRes(jObject.get("res").toString());
							userLogin.setState(jObject.get("state").toString());
							// 判断一下是否请求成功
							if ("true".equals(userLogin.getState())) {
								// 服务器返回的消息体
								jObject = (JSONObject) jObject.get("res");
								pic = jObject.get("u_pic").toString();
								u_id=jObject.get("u_id").toString();
								username = jObject.get("u_name").toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("true".equals(userLogin.getState())) {							
							// Ties the push alias to the server's u_id so that pushes can target
							// this account.
							JPushInterface.setAlias(PerSonalLoginActivity.this, u_id, callback);
							
							pgdDialog.dismiss();
							Toast.makeText(PerSonalLoginActivity.this, "登录成功！",
									300).show();
							Intent intent = new Intent(
									PerSonalLoginActivity.this,
									MainActivity.class);
							PersonalCenterFragment.isLogin=true;
							pic.substring(0,pic.length()-11);
							// The photo button only exists once the personal center fragment has
							// built its view, hence the null check.
							if (PersonalCenterFragment.btn_up_load_photo != null)
								ImageLoader.getInstance().displayImage(pic,PersonalCenterFragment.btn_up_load_photo);
							//用户登陆成功后保存用户信息到Preference里
							saveUserInfo(username, pic, psw, u_id);
							startActivity(intent);
							finish();
						} else {
							pgdDialog.dismiss();
							// A rejected login clears both fields and shows the server's res text
							// as the reason.
							et_login_user_name.setText("");
							et_login_user_psw.setText("");
							Toast.makeText(PerSonalLoginActivity.this,
									 userLogin.getRes(), 300)
									.show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						// Network and HTTP failures land here; the typed fields are kept so the
						// user can retry.
						pgdDialog.dismiss();
						Toast.makeText(
								PerSonalLoginActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！",
								300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Volley calls this while building the body, so the name and password go out as
				// form fields under the keys u_name and u_psw.
				Map<String, String> map = new HashMap<String, String>();
				map.put(User_NAME, name);
				map.put(User_PSW, psw);
				return map;
			}

		};
		reQueue.add(stringRequest);
	}

	TagAliasCallback callback = new TagAliasCallback() {

		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {

		}
	};
	
	
	/**
	 * 保存用户登录的信息
	 * @param user_name
	 * @param user_pic
	 * @param user_psw
	 * @param u_id
	 * @return 是否保存成功
	 */
	public boolean saveUserInfo(String user_name,String user_pic,String user_psw,String u_id){
		SharedPreferences sharedPreference = getSharedPreferences(TAG,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(KEY_USER_NAME, user_name);
		editor.putString(KEY_USER_PSW, user_psw);
		editor.putString(KEY_USER_PIC, user_pic);
		editor.putBoolean(KEY_AUTO_LOGIN, cb_automatic_login.isChecked());
		editor.putBoolean(KEY_REM_PSW, cb_Remember_passwords.isChecked());
		editor.putBoolean(KEY_LOGIN_ISSUCCESS,true);
		editor.putString("u_id", u_id);
		boolean isSave=editor.commit();
		
		return isSave;
	}
	
	/*
	 * 取出保存的信息
	 */
	public void getUserInfo(){

		// Checks for the preferences XML under the app data directory to tell whether anything was
		// ever saved, because getSharedPreferences returns an empty store either way.
		File file=new File(getApplicationInfo().dataDir+"/shared_prefs/"+TAG+".xml");
		if (file.isFile()) {
			SharedPreferences sharedPreferences=getSharedPreferences(TAG,MODE_PRIVATE);
			String username=sharedPreferences.getString(KEY_USER_NAME, "");
			et_login_user_name.setText(username);
			// When rem_psw was never stored, the default of true fills in the saved password; a
			// box left unticked at the last login leaves the password field empty.
			boolean isrempsw=sharedPreferences.getBoolean(KEY_REM_PSW, true);
			if (isrempsw) {
				String userpsw=sharedPreferences.getString(KEY_USER_PSW, "");
				et_login_user_psw.setText(userpsw);
			}
		}else {
			et_login_user_name.setText("");
			et_login_user_psw.setText("");
		}
	}
}
