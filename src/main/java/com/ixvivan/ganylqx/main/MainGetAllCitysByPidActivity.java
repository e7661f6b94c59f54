/*
 * Shows the cities of one province and passes the chosen city on to area selection. onCreate binds
 * the XListView to a MainMyLocationCityAdapte that shares listcity, reads the "p_id" extra and
 * calls request. request POSTs the id, appends each parsed city to listcity and redraws the list.
 * Clicking a row marks it and starts MainAllAreasByIdActivity with that city's s_id as "c_id", and
 * the final choice is saved there. The pull gestures only reset the list's indicators after a
 * delay.
 */
package com.ixvivan.ganylqx.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.quickList.AllProvice;
import com.ixvivan.ganylqx.utils.AllCitys;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainGetAllCitysByPidActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_mian_location_getAllcity_show;
	private ArrayList<AllCitys> listcity;
	private MainMyLocationCityAdapte mainMyLocationAdapte;
	private Handler mHandler;
	private final String GET_ALLCITY = StaticMember.HOST + "api/citys/getAllCitysByPid";
	private final String P_ID = "p_id";
	private AllProvice allProvice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.layout_main_mylocation_city);
		listcity = new ArrayList<AllCitys>();
		lv_mian_location_getAllcity_show = (XListView) findViewById(R.id.lv_mian_location_getAllcity_show);
		mainMyLocationAdapte = new MainMyLocationCityAdapte(this, listcity);
		//设置适配器
		lv_mian_location_getAllcity_show.setAdapter(mainMyLocationAdapte);
		mHandler = new Handler();
		//设置是否上拉加载
		lv_mian_location_getAllcity_show.setXListViewListener(this);
		lv_mian_location_getAllcity_show.setPullLoadEnable(true);
		//设置xlistview可选中
		lv_mian_location_getAllcity_show.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		//监听选中事件
		lv_mian_location_getAllcity_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The same one-step shift as on the area screen: clicking position 1 marks
						// row 0 and passes listcity.get(0).
						mainMyLocationAdapte.setSelectedPosition(position - 1);
						mainMyLocationAdapte.notifyDataSetInvalidated();
						Intent intent = new Intent(MainGetAllCitysByPidActivity.this, MainAllAreasByIdActivity.class);
						// The s_id value becomes the c_id that the next screen posts. This screen
						// is not finished, so backing out of the area list returns here.
						intent.putExtra("c_id", listcity.get(position-1).getS_id());
						startActivity(intent);
					}
				});
		//获取上一个页面传过来的p_id 根据p_id获得所有城市列表数据
		Intent intent = getIntent();
		// The province id arrives under the same "p_id" key that is posted to the server, and an
		// intent without extras throws here.
		String p_id = intent.getExtras().getString(P_ID);
		request(p_id);
	}
	/**
	 * 根据p_id 获得该id下的所有城市
	 * @param p_id
	 */
	public void request(final String p_id) {
		final ProgressDialog pgdDialog = ProgressDialog.show(this, "请稍后",
				"正在获取城市,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				GET_ALLCITY, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Each "res" entry must hold s_name, s_id and s_p_id; otherwise a
							// JSONException stops parsing and keeps the cities read so far.
							JSONArray jsonArray = (JSONArray) json.get("res");
							for (int i = 0; i < jsonArray.length(); i++) {
								AllCitys allCity = new AllCitys();
								Object ob = jsonArray.get(i);
								JSONObject jsonOb = (JSONObject) ob;
								allCity.setS_name(jsonOb.get("s_name").toString());
								allCity.setS_id(jsonOb.get("s_id").toString());
								allCity.setS_p_id(jsonOb.get("s_p_id").toString());
								listcity.add(allCity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 通知listview改变
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mainMyLocationAdapte.notifyDataSetChanged();
								pgdDialog.dismiss();
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pgdDialog.dismiss();
						Toast.makeText(MainGetAllCitysByPidActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！", 300).show();
					}
				}) {
			@Override 
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put(P_ID, p_id);
				return map;
			}
		};
		reQueue.add(stringRequest);

	}

	/**
	 * Hides both indicators and stamps the list with only the time of day as HH:mm:ss, unlike the
	 * full date the area screen shows.
	 */
	private void onLoad() {
		lv_mian_location_getAllcity_show.stopRefresh();
		lv_mian_location_getAllcity_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");
		String time = dateFormat.format(new Date(System.currentTimeMillis()));
		lv_mian_location_getAllcity_show.setRefreshTime(time);
	}
	//刷新数据
	@Override
	public void onRefresh() {
		// Closes the indicator after 2000 ms without fetching the cities again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}
	//上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mainMyLocationAdapte.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v){
		// Only the back button is handled here; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_mylocation_city_back:
			finish();
			break;

		default:
			break;
		}
	}
	

}
