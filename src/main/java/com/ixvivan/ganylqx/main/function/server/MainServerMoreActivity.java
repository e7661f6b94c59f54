/*
 * Shows a paged list fetched by POST for the n_type string passed in the launching Intent, and
 * opens a detail screen for a tapped row. request queues the POST from a worker thread with
 * n_type, pageCurrent and pageSize. The response listener parses the JSON with Gson, appends to
 * cont_list when a load-more is pending, and installs a new adapter. onRefresh and onLoadMore set
 * pageCurrent and a busy flag on the main thread before calling request, and the listeners clear
 * the flags when they finish. A failed or unparsable reply shows the retry layout, whose button
 * calls request again.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.main.function.jiankangguanli.MainJanKangGuanLiContextDetailsActivity;
import com.ixvivan.ganylqx.main.function.jiankangguanli.MainJanKangGuanLiZhuanJiaMoreAdapte;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllByPagesList;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list from URL_NewsPages. Pull-down reloads page 1; pull-up asks for the next page and merges
 * it into the rows shown.
 */
public class MainServerMoreActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_main_jiangkangzhuanjia_more_show;
	private MainJanKangGuanLiZhuanJiaMoreAdapte adapte;
	private Handler mHandler;
	private final String URL_NewsPages = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	/**
	 * One key serves both as the Intent extra read in onCreate and as the POST field name.
	 */
	private final String TYPE = "n_type";
	/**
	 * Pages count from 1; each request asks for pageSize rows, ten here.
	 */
	private int pageCurrent = 1;
	private int pageSize = 10;
	private boolean isAddMore = false;
	private boolean isRefresh = false;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private AllByPagesList allByPagesList;
	private ArrayList<AllByPagesList.Res.ListDates> allbypages_list;
	/**
	 * allbypages_list is the list the adapter shows; cont_list holds the rows shown before a
	 * load-more so the new page can be added after them.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> cont_list;
	private String n_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_jiankangzhuanjia_more);
		lv_main_jiangkangzhuanjia_more_show = (XListView)findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		layout_loading = (LinearLayout)findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout)findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_main_jiangkangzhuanjia_more_show.setXListViewListener(this);
		lv_main_jiangkangzhuanjia_more_show.setPullLoadEnable(true);
		lv_main_jiangkangzhuanjia_more_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the list header occupies position 0
				Intent intent = new Intent(MainServerMoreActivity.this, MainJanKangGuanLiContextDetailsActivity.class);
				// The row's n_id goes to the detail activity under the extra key n_id.
				intent.putExtra("n_id", allbypages_list.get(position - 1).getN_id());
				startActivity(intent);
			}
		});
		ImageView img = (ImageView)findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		 AnimationDrawable animation=(AnimationDrawable) bg; //动画实例化
		 animation.start();
		Bundle extras = getIntent().getExtras();
		// Callers must start this activity with a string extra under n_type; it is sent as the
		// TYPE field of each request.
		n_type = extras.getString(TYPE);
		request();
	}
	
	public void request(){
		// The thread only builds and queues the request; Volley delivers both listeners on the
		// main thread, so they change views directly.
		new Thread(new Runnable() {
            @Override
            public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						StringRequest.Method.POST, URL_NewsPages,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								try {
									// Only the presence and text of "res" are checked here; the
									// full reply is mapped by Gson further down.
									JSONObject jso = new JSONObject(s);
									// When "res" is an empty string, the load ends with no new
									// rows and a load-more's page is asked for again next time. A
									// JSONException is handled like a failed request.
									String res = jso.get("res").toString();
									if("".equals(res)){
										layout_loading.setVisibility(View.GONE);
										lv_main_jiangkangzhuanjia_more_show.setVisibility(View.VISIBLE);
										if (isAddMore) {
											// For example, if a pull-up from page 2 asked for page
											// 3 and got an empty "res", pageCurrent drops back to
											// 2, so the next pull-up asks for page 3 again.
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
									// As on a network error, the retry button starts again from
									// page 1.
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								allByPagesList = gson.fromJson(s, AllByPagesList.class);
								// Gson fills List-typed fields with ArrayList instances, which
								// this cast relies on.
								allbypages_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
								if(isAddMore){
									// The new page goes after the earlier rows.
									cont_list.addAll(cont_list.size(),allbypages_list);
									allbypages_list = cont_list;
								}
								// The local adapter hides the field of the same name; a new
								// adapter is built over the full list on each successful reply.
								MainJanKangGuanLiZhuanJiaMoreAdapte adapte = new MainJanKangGuanLiZhuanJiaMoreAdapte(
										MainServerMoreActivity.this, allbypages_list);
								lv_main_jiangkangzhuanjia_more_show.setAdapter(adapte);
								adapte.notifyDataSetChanged();
								
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_jiangkangzhuanjia_more_show.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
								// The retry shows the list from its first page.
								pageCurrent = 1;
								isAddMore = false;
								isRefresh = false;
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put(TYPE, n_type);
						// Volley calls getParams when it builds the body, so pageCurrent is read
						// at that moment; after one pull-up from the first page it sends
						// pageCurrent=2 and pageSize=10.
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize+"");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
        }).start();
	}
	
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_result:
			// Puts the loading layout back in front and requests again with pageCurrent as the
			// error path left it, which is 1.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiangkangzhuanjia_more_show.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_main_jiangkangzhuanjia_more_back:
			finish();
			break;
		case R.id.btn_jiankangzhuanjia_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(MainServerMoreActivity.this, MainActivity.class);
		    startActivity(intent);				
			break;
		default:
			break;
		}
	}
	private void onLoad() {
		lv_main_jiangkangzhuanjia_more_show.stopRefresh();
		lv_main_jiangkangzhuanjia_more_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_main_jiangkangzhuanjia_more_show.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// While a refresh is pending, another pull-down sends no second request and only
				// closes the indicators.
				if(!isRefresh){
					isRefresh = true;
					pageCurrent = 1;
					request();
				}
				
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isAddMore){
					// The page number advances before the request. An error sends the retry back to
					// the first page.
					pageCurrent = pageCurrent + 1;
					// Keeps a reference to the rows now shown, so the response listener can add
					// the next page to them.
					cont_list = allbypages_list;
					isAddMore = true;
					request();
				}
				
				onLoad();
			}
		}, 2000);
	}

}
