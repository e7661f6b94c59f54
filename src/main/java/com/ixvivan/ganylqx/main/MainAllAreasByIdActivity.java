/*
 * Lets the user pick one area of a city and saves it as the current location. onCreate binds the
 * XListView to a MainMyLocationAreasAdapte that shares the allAreas list, reads the "c_id" extra
 * and calls request. request POSTs the id, appends each parsed area to that same list and tells
 * the adapter to redraw. A row click records the chosen name and id; myClick then either closes
 * the screen or, once something is chosen, saves both, puts the name on MainFragment's button and
 * opens MainActivity. Pull-to-refresh and load-more only reset the list's indicators and never
 * fetch again.
 */
package com.ixvivan.ganylqx.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.ixvivan.ganylqx.fragment.MainFragment;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllAreas;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAllAreasByIdActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_mian_location_getAllArea_show;
	/**
	 * The adapter holds this same list, so areas appended here appear after notifyDataSetChanged
	 * without giving the adapter a new list.
	 */
	private ArrayList<AllAreas> allAreas;
	private MainMyLocationAreasAdapte mainMyLocationAreasAdapte;
	private Handler mHandler;
	private final String GET_ALLAREA = StaticMember.HOST + "api/citys/getAllAreaByCid";
	private final String C_ID = "c_id";
	/**
	 * Both stay empty until a row is clicked, and myClick reads an empty checkedArea as no choice
	 * made.
	 */
	private String checkedArea = "";
	private String checkedArea_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.layout_main_mylocation_allareas);
		allAreas = new ArrayList<AllAreas>();
		lv_mian_location_getAllArea_show = (XListView) findViewById(R.id.lv_mian_location_getAllArea_show);
		mainMyLocationAreasAdapte = new MainMyLocationAreasAdapte(this,
				allAreas);
		//设置适配器
		lv_mian_location_getAllArea_show.setAdapter(mainMyLocationAreasAdapte);
		mHandler = new Handler();
		//设置是否上拉加载
		lv_mian_location_getAllArea_show.setXListViewListener(this);
		lv_mian_location_getAllArea_show.setPullLoadEnable(true);
		//设置xlistview可选中
		lv_mian_location_getAllArea_show.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		//监听选中事件
		lv_mian_location_getAllArea_show
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one ahead of the list index, so one is subtracted
						// for the adapter and for both lookups; clicking position 3 marks row 2
						// and reads allAreas.get(2).
						mainMyLocationAreasAdapte.setSelectedPosition(position - 1);
						checkedArea = allAreas.get(position - 1).getX_name();
						checkedArea_id = allAreas.get(position - 1).getX_id();
						// Invalidating rebuilds the rows, so the old row loses its check and the
						// new one shows it.
						mainMyLocationAreasAdapte.notifyDataSetInvalidated();
					}
				});
		//获取上一个页面传递过来的城市id
		Intent intent = getIntent();
		// This throws if the intent has no extras; the city id is put there by
		// MainGetAllCitysByPidActivity's click handler.
		String c_id = intent.getExtras().getString("c_id");
		//根据城市id获取所有区域的数据
		request(c_id);
	}
	/**
	 * 根据城市id获取所有区域的数据
	 * @param c_id
	 */
	public void request(final String c_id) {
		// The dialog is dismissed on both the success path and the error path, so it stays up for
		// exactly one request.
		final ProgressDialog pgdDialog = ProgressDialog.show(this, "请稍后",
				"正在获取地区,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				GET_ALLAREA, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Each entry of the top-level "res" array must hold x_s_id, x_name and
							// x_id, or else a JSONException is thrown.
							JSONArray jsonArray = (JSONArray) json.get("res");
							for (int i = 0; i < jsonArray.length(); i++) {
								AllAreas allArea = new AllAreas();
								Object ob = jsonArray.get(i);
								JSONObject jsonOb = (JSONObject) ob;
								//设置区域实体类的属性 获取列表数据
								allArea.setX_s_id(jsonOb.get("x_s_id")
										.toString());
								allArea.setX_name(jsonOb.get("x_name")
										.toString());
								allArea.setX_id(jsonOb.get("x_id")
										.toString());
								allAreas.add(allArea);
							}
						} catch (JSONException e) {
							// A parse failure ends the loop but keeps the areas already added, and
							// control still reaches the redraw and dismissal below.
							e.printStackTrace();
						}
						// 通知listview改变
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mainMyLocationAreasAdapte.notifyDataSetChanged();
								pgdDialog.dismiss();
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pgdDialog.dismiss();
						Toast.makeText(MainAllAreasByIdActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！", 300).show();
					}
				}) {
			@Override 
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley sends this map as the form body of the POST, so the server receives the
				// field c_id.
				map.put(C_ID, c_id);
				return map;
			}
		};
		reQueue.add(stringRequest);

	}

	/**
	 * Both pull gestures end here: it hides the refresh and load-more indicators and stamps the
	 * list with the current time as yyyy-MM-dd HH:mm:ss.
	 */
	private void onLoad() {
		lv_mian_location_getAllArea_show.stopRefresh();
		lv_mian_location_getAllArea_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(new Date(System.currentTimeMillis()));
		lv_mian_location_getAllArea_show.setRefreshTime(time);
	}
	//刷新数据
	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main thread and then only closes the indicator; the areas are not
		// requested again.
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
				mainMyLocationAreasAdapte.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.btn_cheaklocation_Area_back:
			finish();
			break;
		case R.id.btn_mylocation_cheakaddres:
			if("".equals(checkedArea)){
				Toast.makeText(this, "请选择地区", 100).show();
			}else{
				// Its return value is not checked, so the button label and navigation follow
				// whether or not the save succeeded.
				saveUserArea(checkedArea, checkedArea_id);
				// This writes to a static button on MainFragment, which must already be set when
				// this line runs.
				MainFragment.btn_main_mylocation.setText(checkedArea);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 保存当前选择地区
	 * @param area
	 * @param area_id
	 */
	public boolean saveUserArea(String area,String area_id){
		// Stores to the private "area" preferences under the keys "area" and "area_id"; commit
		// writes synchronously and its success flag is the method's result.
		SharedPreferences sharedPreference = getSharedPreferences("area",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString("area", area);
		editor.putString("area_id", area_id);
		boolean isSave = editor.commit();
		return isSave;
	}
}
