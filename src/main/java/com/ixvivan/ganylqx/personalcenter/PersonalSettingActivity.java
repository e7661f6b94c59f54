/*
 * Settings screen for the personal center: it turns push notifications and their sound on or off
 * through JPush, shows and clears the app cache, dials customer service and logs the user out. The
 * two checkbox states live in the "ini" SharedPreferences. onResume reads them and reapplies them
 * to JPush, and onPause and onDestroy write them back, so the boxes and the push service stay in
 * step. Every button click arrives at myClick. The service phone number is fetched by getAbout,
 * and callDialog uses it once that response has arrived.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.About;
import com.ixvivan.ganylqx.utils.DataCleanManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingActivity extends Activity {
	private CheckBox cb_isnotify, setting_soundreminder;
	private TextView tv_setting_clear;
	TextView tv_setting_call;
	private About about;
	/**
	 * Set only by a successful getAbout response and null until then, so callDialog can run before
	 * any number is known.
	 */
	private String phone_number;
	private String URL_about = StaticMember.URL + StaticMember.getAboutUs;
	/**
	 * Created by clearPgDialog on the UI thread and dismissed from its runOnUiThread callback once
	 * cleaning finishes.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_setting);

		cb_isnotify = (CheckBox) findViewById(R.id.cb_isnotify);
		setting_soundreminder = (CheckBox) findViewById(R.id.setting_soundreminder);
		tv_setting_clear = (TextView) findViewById(R.id.tv_setting_clear);
		tv_setting_call = (TextView) findViewById(R.id.tv_setting_call);
		// getCacheSize can throw; on failure the label keeps the text the layout gives it.
		try {
			String size = DataCleanManager.getCacheSize(this);
			tv_setting_clear.setText("清空缓存 ( " + size + " )");
		} catch (Exception e) {
			e.printStackTrace();
		}
		getAbout();
	}

	/**
	 * Dispatches on the view id. Navigating cases only choose an intent, and the single
	 * startActivity after the switch launches it; cases that only finish or act in place leave it
	 * null.
	 */
	public void myClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_personal_setting_back:
			finish();
			break;
		case R.id.btn_setting_home:
			MainActivity.isMain = true;
			intent = new Intent(PersonalSettingActivity.this,
					MainActivity.class);
			break;
		case R.id.btn_personal_mansgement_address:
			intent = new Intent(this,
					PerSonalSettingAddressManagementActivity.class);
			break;
		case R.id.btn_setting_isnotify:
			// The checkbox is flipped here by code. Push is then stopped or resumed to match, and
			// isPushStopped prevents repeating a call whose state is already in effect.
			if (cb_isnotify.isChecked()) {
				cb_isnotify.setChecked(false);
				if (!JPushInterface.isPushStopped(this)) {
					JPushInterface.stopPush(this);
				}
			} else {
				cb_isnotify.setChecked(true);
				if (JPushInterface.isPushStopped(this)) {
					JPushInterface.resumePush(this);
				}
			}
			break;
		case R.id.btn_setting_issoundreminder:
			// Arguments are start hour/minute then end hour/minute. Sound off silences
			// 00:00–23:59, the whole day; sound on leaves only 23:58–23:59 silent.
			if (setting_soundreminder.isChecked()) {
				setting_soundreminder.setChecked(false);
				JPushInterface
						.setSilenceTime(PersonalSettingActivity.this, 0, 0, 23,
								59);
			} else {
				setting_soundreminder.setChecked(true);
				JPushInterface.setSilenceTime(PersonalSettingActivity.this, 23,
						58, 23, 59);
			}
			break;
		case R.id.btn_personal_settting_about:
			intent = new Intent(this, PerSonalSettingAboutActivity.class);
			break;
		case R.id.btn_personal_settting_suggestion:
			intent = new Intent(this, PerSonalSettingSuggestionActivity.class);
			break;
		case R.id.tv_setting_call:
			callDialog();
			break;
		case R.id.tv_setting_clear:
			clearDialog();
			break;
		case R.id.btn_exit_login:
			// Clears the static login flag and resets the avatar on PersonalCenterFragment's
			// static image view before closing.
			PersonalCenterFragment.isLogin = false;
			PersonalCenterFragment.btn_up_load_photo
					.setImageResource(R.drawable.img_personal_pic);
			Toast.makeText(this, "注销成功！", 300).show();
			finish();
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	public void saveSetting() {
		// Uses the same "ini" file and keys that onResume reads; commit writes synchronously, so
		// the values are stored before onPause returns.
		SharedPreferences sp = getSharedPreferences("ini", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("isnotify", cb_isnotify.isChecked());
		editor.putBoolean("issound", setting_soundreminder.isChecked());
		editor.commit();
	}

	@Override
	protected void onResume() {
		SharedPreferences sp = getSharedPreferences("ini", MODE_PRIVATE);
		// Missing keys default to true. On first run both boxes are checked, push is resumed if
		// stopped, and the silence window is 23:58–23:59.
		final boolean isnotify = sp.getBoolean("isnotify", true);
		final boolean issound = sp.getBoolean("issound", true);
		cb_isnotify.setChecked(isnotify);
		setting_soundreminder.setChecked(issound);
		// Reapplied on every resume, so JPush matches the stored choice even if its state changed
		// while this screen was away.
		if (isnotify) {
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(PersonalSettingActivity.this);
			}
		} else {
			if (!JPushInterface.isPushStopped(PersonalSettingActivity.this)) {
				JPushInterface.stopPush(PersonalSettingActivity.this);
			}
		}
		if (issound) {
			JPushInterface.setSilenceTime(PersonalSettingActivity.this,
					23, 58, 23, 59);
		} else {
			JPushInterface.setSilenceTime(PersonalSettingActivity.this, 0,
					0, 23, 59);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 离开本界面时保存，返回时onResume读到的是当前设置
		saveSetting();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		saveSetting();
		super.onDestroy();
	};

	/**
	 * The positive button passes phone_number as it stands when tapped, which is null if getAbout
	 * has not yet succeeded.
	 */
	public void callDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("你确定拨打电话给客服吗？").setTitle("拨号")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 拨打电话
						call(phone_number);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	public void call(String phone_number) {
		Intent intent = new Intent();
		// ACTION_CALL places the call directly instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phone_number));
		startActivity(intent);
	}

	public void clearDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("清理缓存后保存在软件中的所有数据将会被清空,你是否清空？")
				.setTitle("缓存清理")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearPgDialog();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	public void clearPgDialog() {
		pd = ProgressDialog.show(this, "缓存清理", "清理中，请稍后！");

		// Cleaning runs off the UI thread, and the fixed 3000 ms sleep keeps the progress dialog
		// up for at least three seconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataCleanManager
							.cleanApplicationData(PersonalSettingActivity.this);
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The label update and pd.dismiss must run on the UI thread, so the new cache size
				// is read and shown there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String size;
						try {
							size = DataCleanManager
									.getCacheSize(PersonalSettingActivity.this);
							tv_setting_clear.setText("清空缓存 ( " + size + " )");
						} catch (Exception e) {
							e.printStackTrace();
						}

						pd.dismiss();
						Toast.makeText(PersonalSettingActivity.this, "清理完成", 300)
								.show();
					}
				});
			}
		}).start();
	}

	/**
	 * getAbout 获取关于我们
	 */
	public void getAbout() {
		// Volley sends the request asynchronously and delivers callbacks on the main thread, so
		// the listener can set tv_setting_call directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_about, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// This first pass checks the shape: get throws JSONException
									// if "res" or "state" is missing, and an empty "res" also ends
									// handling.
									JSONObject jsonObject = new JSONObject(response);
									String res = jsonObject.get("res").toString();
									jsonObject.get("state").toString();
									if ("".equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								// Only after those checks is the whole body mapped by Gson into
								// About, and its res.a_tel becomes the service number.
								Gson gson = new Gson();
								about = gson.fromJson(response, About.class);
								phone_number = about.getRes().getA_tel();
								tv_setting_call.setText("客服电话 " + phone_number);
							}
						}, new Response.ErrorListener() {
					// Failures are ignored, which leaves the label and phone_number unchanged.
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
}
