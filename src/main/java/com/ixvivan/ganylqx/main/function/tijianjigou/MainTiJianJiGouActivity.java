/*
 * Loads a paged list of organisations from the server, shows it in a pull-to-refresh list, and
 * opens the package screen for a tapped row. request() starts a thread that waits 500 ms and then
 * queues a Volley POST, whose parameters read checkedArea_id, pageCurrent and pageSize when the
 * request is sent. The callbacks parse the reply, build a new adapter over listDates, and switch
 * between the loading, error and list views. onRefresh and onLoadMore wait 2 s, set pageCurrent
 * and a busy flag, and call request(). The callbacks clear those flags, and the error panel's
 * retry button goes through myClick.
 */
package com.ixvivan.ganylqx.main.function.tijianjigou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.Organs;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTiJianJiGouActivity extends Activity implements XListView.IXListViewListener{
	
	/**
	 * Endpoint that returns one page of organisations for an area.
	 */
	private final String URL_TJJG=StaticMember.HOST + "hubeiwuliu/organs/getAllOrgansByXid";
	private XListView lv_main_tijianjigou_show;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private MainTiJianJiGouAdapte adapte;
	private Organs tjOrgans;
	/**
	 * Rows the adapter shows and that item clicks index; after a load-more it is the combined list
	 * of every page loaded so far.
	 */
	private ArrayList<Organs.Res.ListDates> listDates;
	private Handler mHandler;
	/**
	 * isAddMore and isRefresh stop a second load-more or refresh from starting while one is pending.
	 * Both the response and error callbacks clear them.
	 */
	private boolean isAddMore;
	private boolean isRefresh;
	/**
	 * Sent as t_x_id. onCreate replaces it with the stored area id.
	 */
	private String checkedArea_id="1";
	/**
	 * Page number sent to the server: refresh sets it to 1, load-more adds one, and an error
	 * resets it to 1.
	 */
	private int pageCurrent=1;
	private int pageSize = 10;
	/**
	 * Rows already shown before a load-more. onLoadMore points it at listDates, and the response
	 * appends the new page to it.
	 */
	private ArrayList<Organs.Res.ListDates> cont_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijianjigou);
		lv_main_tijianjigou_show=(XListView) findViewById(R.id.lv_main_tijianjigou_show);
		layout_loading=(LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey=(LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_main_tijianjigou_show.setXListViewListener(MainTiJianJiGouActivity.this);
		lv_main_tijianjigou_show.setPullLoadEnable(true);
		lv_main_tijianjigou_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MainTiJianJiGouActivity.this,MainTiJianJiGouTaoCanActivity.class);
				// The row position, less one, indexes listDates, so a tap on position 3 opens
				// listDates.get(2).
				intent.putExtra("t_id", listDates.get(position-1).getT_id());
				startActivity(intent);				
			}
		});
		
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		// Area id comes from the "area" preferences, with "1" when none is stored.
		SharedPreferences sp = this.getSharedPreferences("area", 0);
		checkedArea_id = sp.getString("area_id", "1");
		// The first load runs while the loading animation started above is showing.
		request();
	}

	public void request(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//子线程，发送请求
				try {
					// The 500 ms pause runs on this worker thread, so the screen is not blocked
					// while it waits.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Each call queues on the app's one queue. Volley delivers onResponse and
				// onErrorResponse on the main thread, so the callbacks update views directly.
				RequestQueue reQueue=App.queue;
				StringRequest stringRequest=new StringRequest(StringRequest.Method.POST, URL_TJJG, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A body that is not JSON, or that has no "res" key, throws
							// JSONException and goes to the catch below.
							String res = object.get("res").toString();
							// An empty "res" ends the load with no new rows, and a load-more's
							// page is asked for again next time.
							if("".equals(res)){
								layout_loading.setVisibility(View.GONE);
								lv_main_tijianjigou_show.setVisibility(View.VISIBLE);
								if (isAddMore) {
									// For example, a load-more that raised pageCurrent from 2 to 3
									// puts it back to 2.
									pageCurrent--;
								}
								isAddMore = false;
								isRefresh = false;
								return;
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed is handled like a network failure:
							// error panel, toast, and back to page 1.
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							lv_main_tijianjigou_show.setVisibility(View.GONE);
							Toast.makeText(MainTiJianJiGouActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							pageCurrent = 1;
							isAddMore = false;
							isRefresh = false;
							return;
						}
						Gson gson=new Gson();
						// Gson maps the whole reply onto Organs, and the page's rows come from
						// res.listdates.
						tjOrgans=gson.fromJson(response, Organs.class);
						listDates = (ArrayList<Organs.Res.ListDates>) tjOrgans.getRes().getListdates();
						// On load-more, the new page goes after the earlier rows.
						if (isAddMore) {
							// With 10 rows shown and 10 new ones, cont_list grows to 20 and
							// listDates then refers to that same list.
							cont_list.addAll(cont_list.size(),
									listDates);
							listDates = cont_list;
						}
						// Each reply gets a new adapter set on the list, not an update of the old
						// one.
						adapte=new MainTiJianJiGouAdapte(MainTiJianJiGouActivity.this, listDates);
						adapte.notifyDataSetChanged();
						lv_main_tijianjigou_show.setAdapter(adapte);
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_main_tijianjigou_show.setVisibility(View.VISIBLE);
						isAddMore = false;
						isRefresh = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_main_tijianjigou_show.setVisibility(View.GONE);
						Toast.makeText(MainTiJianJiGouActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
						// The retry shows the list from its first page.
						pageCurrent = 1;
						isAddMore = false;
						isRefresh = false;
					}
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley reads these parameters when it sends the request, so each one
						// holds the field's value at that moment; on page 2 it sends pageCurrent=2
						// and pageSize=10.
						Map<String, String> map=new HashMap<String,String>();
						map.put("t_type", "2");
						map.put("t_x_id", checkedArea_id);
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}				
					
				};
				reQueue.add(stringRequest);
			}
		}).start();
		
	}
	
	/**
	 * Handles the back, home and retry buttons by view id.
	 */
	public void myClick(View view){
		Intent intent=null;
		switch (view.getId()) {
		case R.id.btn_main_tijianjigou_back:
			finish();
			break;
		case R.id.btn_tijianjigou_home:
			MainActivity.isMain=true;
			intent=new Intent(MainTiJianJiGouActivity.this,MainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_result:
			// Retry shows the loading view again before requesting; after an error pageCurrent is
			// already 1.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_tijianjigou_show.setVisibility(View.GONE);
			request();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Stops both the refresh and the load-more indicators and stamps the header with the current
	 * time, such as "14:05:09".
	 */
	private void onLoad() {
		lv_main_tijianjigou_show.stopRefresh();
		lv_main_tijianjigou_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new java.util.Date(System
				.currentTimeMillis()));
		lv_main_tijianjigou_show.setRefreshTime(time);
	}
	@Override
	public void onRefresh() {
		// After 2 s a refresh starts only if none is pending. onLoad runs either way, so the
		// indicator stops before the reply arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isRefresh) {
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
				// A load-more starts only if none is pending; the next page is requested and the
				// current rows are kept for appending.
				if (!isAddMore) {
					pageCurrent++;
					cont_list = listDates;
					isAddMore = true;
					request();
				}
				onLoad();
			}
		}, 2000);
		
	}
}
