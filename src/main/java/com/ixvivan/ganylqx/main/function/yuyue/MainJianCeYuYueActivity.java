/*
 * Collects an appointment request in a fixed order. The user picks an office, then a subject
 * within it, then a doctor within that subject, each from a drop-down list fetched by POST from
 * the server. The user then picks a date, fills in personal details, and submits everything in one
 * POST. The chosen ids live in o_id, s_id, d_id and time, where an empty string means nothing is
 * chosen yet, and picking a higher level clears the levels below it. On a successful submit the
 * display texts are written to the "yuyueInfo" shared preferences and the result screen opens.
 */
package com.ixvivan.ganylqx.main.function.yuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.ixvivan.ganylqx.utils.AllOffices;
import com.ixvivan.ganylqx.utils.DocBySid;
import com.ixvivan.ganylqx.utils.SubjectByOid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianCeYuYueActivity extends Activity {
	/**
	 * Office list from the last successful fetch; it stays null until then, and the office click
	 * handler uses null to decide whether to fetch again or reuse it.
	 */
	private ArrayList<AllOffices.Res> allOffices_list;
	private RadioButton rb_nan;
	private RadioButton rb_nv;
	/**
	 * Subject and doctor lists are replaced on every fetch because they depend on the currently
	 * chosen parent id.
	 */
	private ArrayList<SubjectByOid.Res> subjectByOid_list ;
	private ArrayList<DocBySid.Res> docBySid_list;
	// 以下存储预约信息
	private String office_name;
	private String subject_name;
	private String doctor_name;
	private String yuyue_time;
	private TextView btn_jianceyuyue_keshi;
	private TextView btn_jianceyuyue_kemu;
	private TextView btn_jianceyuyue_dorctor;
	private TextView btn_jianceyuyue_time;
	private LayoutInflater inflater;
	/**
	 * Arrow icon shared by all three selectors; each open or dismiss reloads it, so it only ever
	 * holds the icon set last.
	 */
	private Drawable btn_drawable;
	private final String URL_keshi = StaticMember.HOST + "service/offices/getAllOffices";
	private final String URL_kemu = StaticMember.HOST + "service/offices/getSubjectByOid";
	private final String URL_yisheng =StaticMember.HOST + "service/offices/getDocBySid";
	private final String URL_Preorders = StaticMember.HOST + "service/offices/addPreorders";
	/**
	 * Ids sent to the server; an empty string means no choice yet and blocks the dependent
	 * selectors and the submit.
	 */
	private String o_id = "";
	private String s_id = "";
	private String d_id = "";
	private String time = "";
	private String name  = "";
	/**
	 * sex holds the code that is sent ("1" or "2"), while sex_str keeps the radio button label for
	 * display.
	 */
	private String sex = "";
	private String sex_str = "";
	private String p_idcard = "";
	private String p_tel = "";
	private String p_hc_id= "";
	/**
	 * Order type taken from the launching intent's "key_type" extra and sent unchanged as p_type.
	 */
	private String p_type= "";

	private EditText et_yuyue_name;
	private EditText et_yuyue_idcard;
	private EditText et_yuyue_tel;
	private EditText et_yuyue_p_hc_id;

	/**
	 * Set by showDialog so the button listeners inside that dialog can dismiss it.
	 */
	private AlertDialog dialog;

	/**
	 * Parsed response wrappers; only their getRes() lists are used afterwards.
	 */
	private AllOffices allOffices;
	private SubjectByOid subjectByOid;
	private DocBySid docBySid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jianceyuyue);
		// Kept for inflating the popup list layouts.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Intent  intent = getIntent();

		btn_jianceyuyue_keshi = (TextView) findViewById(R.id.btn_jianceyuyue_keshi);
		btn_jianceyuyue_kemu = (TextView) findViewById(R.id.btn_jianceyuyue_kemu);
		btn_jianceyuyue_dorctor = (TextView) findViewById(R.id.btn_jianceyuyue_dorctor);
		btn_jianceyuyue_time = (TextView) findViewById(R.id.btn_jianceyuyue_time);

		et_yuyue_name = (EditText) findViewById(R.id.et_yuyue_name);
		et_yuyue_idcard = (EditText) findViewById(R.id.et_yuyue_idcard);
		et_yuyue_tel = (EditText) findViewById(R.id.et_yuyue_tel);
		et_yuyue_p_hc_id = (EditText) findViewById(R.id.et_yuyue_p_hc_id);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);

		btn_jianceyuyue_keshi.setOnClickListener(onClickListener);
		btn_jianceyuyue_kemu.setOnClickListener(onClickListener);
		btn_jianceyuyue_dorctor.setOnClickListener(onClickListener);
		btn_jianceyuyue_time.setOnClickListener(onClickListener);
		// getExtras() is read without a null check, so the launching intent must carry extras or
		// onCreate fails here; a missing "key_type" only leaves p_type null.
		p_type = intent.getExtras().getString("key_type");
	}

	/**
	 * Fetches all offices with an empty POST body and, on success, shows them in a popup under the
	 * clicked view. A ProgressDialog covers the screen until one of the listeners dismisses it.
	 */
	public void requestKeShi(final View view) {
		final ProgressDialog pd = ProgressDialog.show(this, "请稍后", "正在获取科室....");
		// The worker thread only enqueues the request; Volley delivers both listeners on the main
		// thread, which is why they can touch views and dialogs directly.
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				// 请求科室列表
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_keshi,new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Object res = jsonObject.get("res");
							// A "res" that is an empty string means no rows: the dialog closes
							// with no popup and no message, and allOffices_list stays null, so the
							// next click fetches again.
							if("".equals(res.toString())){
								pd.dismiss();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(MainJianCeYuYueActivity.this,
									"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						Gson gson = new Gson();

						// The response is parsed twice: first with org.json to check "res", then
						// with Gson into the typed wrapper.
						allOffices = gson.fromJson(response,
								AllOffices.class);
						allOffices_list =(ArrayList<AllOffices.Res>) allOffices.getRes();
						// Switches the selector arrow to the open icon; the popup's dismiss
						// listener switches it back to et_down.
						btn_drawable = getResources().getDrawable(R.drawable.et_up);
						btn_drawable.setBounds(
								0,
								0,
								btn_drawable.getMinimumWidth(),
								btn_drawable
										.getMinimumHeight()
						);
						btn_jianceyuyue_keshi.setCompoundDrawables(null,
								null, btn_drawable,
								null);

						showPopupWindow(view,inflater, allOffices_list, MainJianCeYuYueActivity.this);
						pd.dismiss();

					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Toast.makeText(MainJianCeYuYueActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<>();
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();

	}
	/**
	 * Same flow as requestKeShi, but it posts the chosen o_id and fills the subject popup. The
	 * click handler calls it only when o_id is not empty.
	 */
	public void requestKeMu(final View view) {
		final ProgressDialog pd = ProgressDialog.show(this, "请稍后", "正在获取科目....");
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				// 请求科目列表
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_kemu,new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Object res = jsonObject.get("res");
							if("".equals(res.toString())){
								pd.dismiss();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(MainJianCeYuYueActivity.this,
									"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						Gson gson = new Gson();

						subjectByOid = gson.fromJson(response,
								SubjectByOid.class);
						subjectByOid_list =(ArrayList<SubjectByOid.Res>) subjectByOid.getRes();
						btn_drawable = getResources().getDrawable(R.drawable.et_up);
						btn_drawable.setBounds(
								0,
								0,
								btn_drawable.getMinimumWidth(),
								btn_drawable
										.getMinimumHeight()
						);
						btn_jianceyuyue_kemu.setCompoundDrawables(null,
								null, btn_drawable,
								null);

						showPopupWindowkemu(view,inflater, subjectByOid_list, MainJianCeYuYueActivity.this);
						pd.dismiss();

					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Toast.makeText(MainJianCeYuYueActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<>();
						map.put("o_id",o_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();

	}
	/**
	 * Same flow again, posting s_id and filling the doctor popup; the click handler calls it only
	 * when s_id is not empty.
	 */
	public void requestYiSheng(final View view) {
		final ProgressDialog pd = ProgressDialog.show(this, "请稍后", "正在获取医生....");
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				// 请求医生列表
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_yisheng,new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Object res = jsonObject.get("res");
							if("".equals(res.toString())){
								pd.dismiss();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(MainJianCeYuYueActivity.this,
									"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						Gson gson = new Gson();

						docBySid = gson.fromJson(response,
								DocBySid.class);
						docBySid_list =(ArrayList<DocBySid.Res>) docBySid.getRes();
						btn_drawable = getResources().getDrawable(R.drawable.et_up);
						btn_drawable.setBounds(
								0,
								0,
								btn_drawable.getMinimumWidth(),
								btn_drawable
										.getMinimumHeight()
						);
						btn_jianceyuyue_dorctor.setCompoundDrawables(null,
								null, btn_drawable,
								null);

						showPopupWindowYiSheng(view,inflater, docBySid_list, MainJianCeYuYueActivity.this);
						pd.dismiss();

					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Toast.makeText(MainJianCeYuYueActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<>();
						map.put("s_id",s_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();

	}
	/**
	 * Posts every collected field in one form. Success needs both "state" and "res" to be the
	 * string "true"; only then are the display values saved and the result screen opened.
	 */
	public void requestPreorders() {
		final ProgressDialog pd = ProgressDialog.show(this, "请稍后", "正在提交信息....");
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				// 提交预约信息
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_Preorders,new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							// Any other combination, such as state "true" with res "false", falls
							// through to the final dismiss with no message and leaves the user on
							// the form.
							if("true".equals(state)){
								if("true".equals(res)){
									// saveYuYue runs before the result screen starts, so the
									// "yuyueInfo" values are committed by the time that screen
									// opens.
									saveYuYue();
									Toast.makeText(MainJianCeYuYueActivity.this, "提交信息成功", 300).show();
									pd.dismiss();
									Intent intent = new Intent(
											MainJianCeYuYueActivity.this,
											MainYuYueJieGuoActivity.class);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs on every path, including after the success branch has already
						// dismissed; calling dismiss on an already closed dialog does nothing.
						pd.dismiss();

					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						// On a network failure the result screen still opens, but "state" in
						// "yuyueInfo" is set to false and the other stored strings keep their
						// earlier values.
						getSharedPreferences("yuyueInfo", MODE_PRIVATE).edit().putBoolean("state", false).commit();
						Intent intent = new Intent(
								MainJianCeYuYueActivity.this,
								MainYuYueJieGuoActivity.class);
						startActivity(intent);
						Toast.makeText(MainJianCeYuYueActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<>();
						map.put("p_offic_id",o_id);
						map.put("p_subject_id",s_id);
						map.put("p_doctor_id",d_id);
						map.put("p_date",time);
						map.put("p_uname",name);
						map.put("p_usex",sex);
						map.put("p_idcard",p_idcard);
						map.put("p_tel",p_tel);
						map.put("p_hc_id",p_hc_id);
						map.put("p_type",p_type);
						// p_psw is always sent as an empty string.
						map.put("p_psw","");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();

	}

	/**
	 * Shared handler for the four selector views. The office selector reuses its list once loaded,
	 * subject and doctor are fetched again on every click because they depend on the current
	 * parent id, and the date selector opens the picker.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jianceyuyue_keshi:
				// Only the first successful office click uses the network; later clicks reopen the
				// popup from allOffices_list.
				if(allOffices_list == null){
					requestKeShi(v);
				}else{
					btn_drawable = getResources().getDrawable(R.drawable.et_up);
					btn_drawable.setBounds(
							0,
							0,
							btn_drawable.getMinimumWidth(),
							btn_drawable
									.getMinimumHeight()
					);
					btn_jianceyuyue_keshi.setCompoundDrawables(null,
							null, btn_drawable,
							null);
					showPopupWindow(v,inflater, allOffices_list, MainJianCeYuYueActivity.this);
				}

				break;
			case R.id.btn_jianceyuyue_kemu:
				// A subject needs an office, and a doctor needs a subject: an empty parent id
				// shows a prompt instead of sending a request.
				if("".equals(o_id)){
					Toast.makeText(MainJianCeYuYueActivity.this, "请选择科室", 300).show();
				}else{
					requestKeMu(v);
				}

				break;
			case R.id.btn_jianceyuyue_dorctor:
				if("".equals(s_id)){
					Toast.makeText(MainJianCeYuYueActivity.this, "请选择科目", 300).show();
				}else{
					requestYiSheng(v);
				}

				break;
			case R.id.btn_jianceyuyue_time:
				setDate();
				break;
			}

		}
	};

	/**
	 * Handles the buttons that are not wired in onCreate. Back finishes the screen, home sets
	 * MainActivity.isMain and starts MainActivity, and commit gathers the form before submitting.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_main_jianceyuyue_back:

			finish();
			break;
		case R.id.btn_jianceyuyue_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_main_commityuyue:
			// Display names are read from the selector texts rather than looked up by id; only
			// saveYuYue uses them.
			office_name = btn_jianceyuyue_keshi.getText()+"";
			subject_name = btn_jianceyuyue_kemu.getText()+"";
			doctor_name = btn_jianceyuyue_dorctor.getText()+"";
			yuyue_time = btn_jianceyuyue_time.getText()+"";
			name = et_yuyue_name.getText()+"";
			p_idcard = et_yuyue_idcard.getText()+"";
			p_tel = et_yuyue_tel.getText()+"";
			p_hc_id = et_yuyue_p_hc_id.getText()+"";
			// Any state other than the first radio button being checked, including neither being
			// checked, counts as the second option with code "2".
			if(rb_nan.isChecked()){
				sex = "1";
				sex_str = rb_nan.getText()+"";
			}else{
				sex = "2";
				sex_str = rb_nv.getText()+"";
			}
			// sex is always "1" or "2" at this point, so the fields that are actually required are
			// name, ID card number and phone; p_hc_id may stay empty. Values are not trimmed, so a
			// lone space counts as filled.
			if(!"".equals(name)&&!"".equals(sex)&&!"".equals(p_idcard)&&!"".equals(p_tel)){
				// time is set only by the date picker, so the user must pick a date before the
				// form can be sent.
				if(!"".equals(o_id)&&!"".equals(s_id)&&!"".equals(d_id)&&!"".equals(time)){
					requestPreorders();
				}else{
					Toast.makeText(this, "亲！你还有该填写的信息没有填哦！", 300).show();
				}
			}else{
				Toast.makeText(this, "亲！你还有该填写的信息没有填哦！", 300).show();
			}


			break;
		default:
			break;
		}
	}
	/**
	 * Opens a date picker and writes the chosen date into both the time selector text and the time
	 * field sent to the server.
	 */
	public void  setDate(){
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1, and no part is zero-padded, so
				// month index 2 and day 5 end in "-3-5".
				btn_jianceyuyue_time.setText(year + "-"
						+ (monthOfYear + 1) + "-" + dayOfMonth);
				time = btn_jianceyuyue_time.getText()+"";
			}
		}, 2015, 4, 20);

		datePicker.show();
	}
	/**
	 * Builds a payment-choice dialog from layout_dialog; both buttons close it and open the result
	 * screen, so the choice itself is not recorded.
	 */
	public void showDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		ImageButton btn_yuyue_online_pay = (ImageButton) view
				.findViewById(R.id.btn_yuyue_online_pay);
		ImageButton btn_yueyue_xianchang_pay = (ImageButton) view
				.findViewById(R.id.btn_yueyue_xianchang_pay);
		btn_yuyue_online_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainJianCeYuYueActivity.this,
						MainYuYueJieGuoActivity.class);
				startActivity(intent);

			}

		});
		btn_yueyue_xianchang_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainJianCeYuYueActivity.this,
						MainYuYueJieGuoActivity.class);
				startActivity(intent);

			}

		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择支付方式");
		dialog = builder.setView(view).create();
		dialog.show();
	}
	/**
	 * Writes the display strings and a true "state" flag to "yuyueInfo". commit() writes
	 * synchronously, so the values are stored before the result screen starts. The doctor name
	 * goes under the key "docter_name", which readers must match.
	 */
	public void saveYuYue(){
		SharedPreferences sharedPreferences = getSharedPreferences("yuyueInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("office_name", office_name);
		editor.putString("subject_name", subject_name);
		editor.putString("docter_name", doctor_name);
		editor.putString("yuyue_time", yuyue_time);
		editor.putString("name", name);
		editor.putString("sex_str", sex_str);
		editor.putString("p_idcard", p_idcard);
		editor.putString("p_tel", p_tel);
		editor.putBoolean("state", true);
		editor.commit();
	}
	/**
	 * Shows a focusable list of 200 by 400 pixels under the given view. That view must be a
	 * TextView, because both listeners cast it.
	 */
	public void showPopupWindow(final View view,LayoutInflater inflater,final ArrayList<AllOffices.Res> list, final Context context){
		View v = inflater.inflate(R.layout.layout_popuwindow_yuyue_view, null);
		ListView lv_popuwindow_yuyue = (ListView) v
				.findViewById(R.id.lv_popuwindow_yuyue);
		MainJianCeYuYueKeShiAdapte adapte= new  MainJianCeYuYueKeShiAdapte(list,context);

		lv_popuwindow_yuyue.setAdapter(adapte);
		final PopupWindow pWindow = new PopupWindow(v);
		pWindow.setFocusable(true);
		// A non-null background lets the focusable popup close on an outside touch or a back
		// press, which fires the dismiss listener that resets the arrow.
		pWindow.setBackgroundDrawable(new BitmapDrawable() );
		pWindow.setWidth(200);
		pWindow.setHeight(400);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				TextView tv = (TextView) view;
				btn_drawable = context.getResources().getDrawable(R.drawable.et_down);
				btn_drawable.setBounds(
						0,
						0,
						btn_drawable.getMinimumWidth(),
						btn_drawable
								.getMinimumHeight()
				);
				tv.setCompoundDrawables(null,
						null, btn_drawable,
						null);
			}
		});
		lv_popuwindow_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
				TextView tv = (TextView) view;
				// Choosing an office invalidates the subject and doctor choices, so their ids and
				// texts are cleared and a subject or doctor from another office cannot be
				// submitted.
				tv.setText(list.get(position).getO_name());
				o_id = list.get(position).getO_id();
				s_id = "";
				d_id = "";
				btn_jianceyuyue_kemu.setText("");
				btn_jianceyuyue_dorctor.setText("");
				pWindow.dismiss();
			}
		});
		pWindow.showAsDropDown(view);
	}
	/**
	 * Same popup for subjects; picking one sets s_id and clears only the doctor choice.
	 */
	public void showPopupWindowkemu(final View view,LayoutInflater inflater,final ArrayList<com.ixvivan.ganylqx.utils.SubjectByOid.Res> list, final Context context){
		View v = inflater.inflate(R.layout.layout_popuwindow_yuyue_view, null);
		ListView lv_popuwindow_yuyue = (ListView) v
				.findViewById(R.id.lv_popuwindow_yuyue);
		MainJianCeYuYueKeMuAdapte adapte= new  MainJianCeYuYueKeMuAdapte(list,context);

		lv_popuwindow_yuyue.setAdapter(adapte);
		final PopupWindow pw = new PopupWindow(v);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable() );
		pw.setWidth(200);
		pw.setHeight(400);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				TextView tv = (TextView) view;
				btn_drawable = context.getResources().getDrawable(R.drawable.et_down);
				btn_drawable.setBounds(
						0,
						0,
						btn_drawable.getMinimumWidth(),
						btn_drawable
								.getMinimumHeight()
				);
				tv.setCompoundDrawables(null,
						null, btn_drawable,
						null);
			}
		});
		lv_popuwindow_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
				TextView tv = (TextView) view;
				tv.setText(list.get(position).getS_name());
				s_id = list.get(position).getS_id();
				d_id = "";
				btn_jianceyuyue_dorctor.setText("");
				pw.dismiss();
			}
		});
		pw.showAsDropDown(view);
	}
	/**
	 * Same popup for doctors; picking one sets d_id, which together with time completes the ids
	 * the submit check needs.
	 */
	public void showPopupWindowYiSheng(final View view,LayoutInflater inflater,final ArrayList<com.ixvivan.ganylqx.utils.DocBySid.Res> list, final Context context){
		View v = inflater.inflate(R.layout.layout_popuwindow_yuyue_view, null);
		ListView lv_popuwindow_yuyue = (ListView) v
				.findViewById(R.id.lv_popuwindow_yuyue);
		MainJianCeYuYueYiShengAdapte adapte= new  MainJianCeYuYueYiShengAdapte(list,context);

		lv_popuwindow_yuyue.setAdapter(adapte);
		final PopupWindow pw = new PopupWindow(v);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable() );
		pw.setWidth(200);
		pw.setHeight(400);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				TextView tv = (TextView) view;
				btn_drawable = context.getResources().getDrawable(R.drawable.et_down);
				btn_drawable.setBounds(
						0,
						0,
						btn_drawable.getMinimumWidth(),
						btn_drawable
								.getMinimumHeight()
				);
				tv.setCompoundDrawables(null,
						null, btn_drawable,
						null);
			}
		});
		lv_popuwindow_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
				TextView tv = (TextView) view;
				tv.setText(list.get(position).getD_name());
				d_id = list.get(position).getD_id();
				pw.dismiss();
			}
		});
		pw.showAsDropDown(view);
	}
}
