/*
 * Fetches every province with one POST and lists the names. Tapping a name opens
 * MainGetAllCitysByPidActivity with that province's p_id. listprovice and listname are filled
 * together inside onResponse, so a row's position points to the same province in both lists. The
 * ArrayAdapter displays listname directly.
 */
package com.ixvivan.ganylqx.quickList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.ixvivan.ganylqx.main.MainGetAllCitysByPidActivity;
import com.ixvivan.ganylqx.postresours.StaticMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省份，点击后进入该省的城市列表
 */
public class MainGetAllProviceActivity extends Activity {
	private ListView city_list;
	private ArrayList<AllProvice> listprovice;
	private ArrayList<String> listname;
	private ArrayAdapter<String> adapte;
	/**
	 * Request address, built from StaticMember.HOST, the "api/" path and the province endpoint.
	 */
	private final String GET_ALLPROVICE = StaticMember.HOST + "api/" + StaticMember.AllProvice;
	/**
	 * Extra key under which the chosen province id is passed to the city list.
	 */
	private final String P_ID = "p_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.city_list);
		listprovice = new ArrayList<AllProvice>();
		listname = new ArrayList<String>();
		city_list = (ListView) findViewById(R.id.city_list);
		// Backed by listname itself, so the items appended in onResponse appear after
		// notifyDataSetChanged.
		adapte = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listname);
		//设置适配器
		city_list.setAdapter(adapte);
		//点击省份，根据p_id获得该省下的所有城市
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainGetAllProviceActivity.this, MainGetAllCitysByPidActivity.class);
				// The tapped row's position is used as an index into listprovice, which stays in
				// the same order as listname.
				intent.putExtra(P_ID, listprovice.get(position).getP_id());
				startActivity(intent);
			}
		});
		request();
	}

	/**
	 * 获得所有省份
	 */
	public void request() {
		final ProgressDialog pgdDialog = ProgressDialog.show(this, "请稍后",
				"正在获取省份,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				GET_ALLPROVICE, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// res must hold an array of objects, each with p_id and p_name.
							JSONArray jsonArray = (JSONArray) json.get("res");
							for (int i = 0; i < jsonArray.length(); i++) {
								AllProvice allProvice = new AllProvice();
								JSONObject jsonOb = (JSONObject) jsonArray.get(i);
								allProvice.setP_id(jsonOb.get("p_id").toString());
								allProvice.setP_name(jsonOb.get("p_name").toString());
								listprovice.add(allProvice);
								listname.add(allProvice.getP_name());
							}
						} catch (JSONException e) {
							// On a parse error, the provinces added before the bad entry stay in
							// both lists.
							e.printStackTrace();
						}
						// 通知listview改变
						adapte.notifyDataSetChanged();
						// Reached after both parsing and a parse failure, so the dialog always
						// closes once a response arrives.
						pgdDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pgdDialog.dismiss();
						Toast.makeText(MainGetAllProviceActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！", 300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.btn_allProvice_back:
			finish();
			break;

		default:
			break;
		}
	}

}
