/*
 * Shows one order's shipping and payment state above a timeline list. onCreate fills list with
 * four fixed TimeOnline entries and binds them through TimelineAdapter. It then reads u_id and
 * o_id from the launching intent's extras and calls request(). request() POSTs both ids to
 * getDescByOid on the shared App.queue and writes the o_send and o_state codes into
 * tv_personal_fahuozhuangtai as words.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.ixvivan.ganylqx.utils.ListDetails;
import com.ixvivan.ganylqx.utils.TimeOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalDaiFaHuoZhuangTaiActivity extends Activity {
	private ListView lv_timeonline;
	private ArrayList<TimeOnline> list;

	private TextView tv_personal_fahuozhuangtai;

	private ListDetails listDetails;

	private String u_id;
	private String o_id;

	private final String URL_listDetails = StaticMember.HOST + "shopapi/products/getDescByOid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_fahuozhuangtai);

		lv_timeonline = (ListView) findViewById(R.id.lv_timeonline);
		tv_personal_fahuozhuangtai = (TextView) findViewById(R.id.tv_personal_fahuozhuangtai);
		// getData() must run before the adapter is built, because getData() is what assigns list;
		// the timeline does not depend on the request.
		getData();
		TimelineAdapter adapter = new TimelineAdapter(this, list);
		lv_timeonline.setAdapter(adapter);
		Intent intent = getIntent();
		// The launching intent must carry extras holding u_id and o_id, because getExtras()
		// returns null when the intent has none.
		u_id = intent.getExtras().getString("u_id");
		o_id = intent.getExtras().getString("o_id");
		request();
	}

	/**
	 * 网络请求获取数据
	 */
	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_listDetails, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						/**
						 * 对是否请求到数据进行判断
						 */
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String res = jsonObject.get("res").toString();
							// An empty res leaves the status text as the layout set it. A body
							// that isn't JSON or has no res shows the network toast instead.
							if ("".equals(res)) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PerSonalDaiFaHuoZhuangTaiActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！",
									300).show();
							return;
						}
						Gson gson = new Gson();
						listDetails = gson.fromJson(arg0, ListDetails.class);
						// setText replaces earlier text with the shipping state: 0 gives 未发货, 1
						// gives 已发货, 2 gives 已签收. Any other code leaves the text as it was.
						if ("0".equals(listDetails.getRes().getO_send())) {
							tv_personal_fahuozhuangtai.setText("未发货");
						} else if ("1".equals(listDetails.getRes().getO_send())) {
							tv_personal_fahuozhuangtai.setText("已发货");
						} else if ("2".equals(listDetails.getRes().getO_send())) {
							tv_personal_fahuozhuangtai.setText("已签收");
						}
						// 付款状态接在发货状态之后
						if ("0".equals(listDetails.getRes().getO_state())) {
							// append keeps the shipping word in front, so o_send 1 with o_state 0
							// reads 已发货 未付款.
							tv_personal_fahuozhuangtai.append(" 未付款");
						} else if ("1".equals(listDetails.getRes().getO_state())) {
							tv_personal_fahuozhuangtai.append(" 付款");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure shows the same message as a body that cannot be
						// parsed.
						Toast.makeText(PerSonalDaiFaHuoZhuangTaiActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！",
								300).show();
					}
				}) {
					/**
					 * 参数
					 */
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Both ids come straight from the launching intent's extras.
						map.put("u_id", u_id);
						map.put("o_id", o_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void getData() {
		// Each call creates a new list, so the adapter built in onCreate keeps the list from that
		// first call.
		list = new ArrayList<TimeOnline>();
		TimeOnline t1 = new TimeOnline();
		t1.setTime("2015-07-10");
		t1.setContext("货物已经到........");
		list.add(t1);
		TimeOnline t2 = new TimeOnline();
		t2.setTime("2015-07-09");
		t2.setContext("货物已经到........");
		list.add(t2);
		TimeOnline t3 = new TimeOnline();
		t3.setTime("2015-07-08");
		t3.setContext("货物已经到........");
		list.add(t3);
		TimeOnline t4 = new TimeOnline();
		t4.setTime("2015-07-07");
		t4.setContext("货物已经到........");
		list.add(t4);
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_personal_fahuozhuangtai_back:
			finish();
			break;
		case R.id.btn_daifahuozhuangtai_home:
			// Same home action as PerSonalDaiFaHuoActivity: sets MainActivity.isMain and starts
			// MainActivity without finishing this screen.
			MainActivity.isMain = true;
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}
}
