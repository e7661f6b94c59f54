/*
 * Shows a paged list of monitoring organizations for the area saved in the "area" preferences,
 * with pull-to-refresh and pull-to-load-more. onCreate sets up the XListView and calls request.
 * request waits one second on a background thread and then queues a Volley POST. The response
 * listener either replaces the shown rows or, when isAddMore is set, appends the new page to the
 * rows held in cont_list, and it builds a new MainJianCeJiGouAdapte each time. onRefresh and
 * onLoadMore set pageCurrent and the isRefresh/isAddMore flags before calling request, and the
 * listeners clear both flags on each of their return paths so the next gesture can start another
 * request. Tapping a row opens MainJianCeJiGouTaoCanActivity for that organization's t_id.
 */
package com.ixvivan.ganylqx.main.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixvivan.ganylqx.utils.Organs;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianCeJiGouActivity extends Activity implements XListView.IXListViewListener {
	
	/**
	 * Endpoint for the paged organization list; getParams supplies its t_type, t_x_id, pageCurrent
	 * and pageSize form fields.
	 */
	private final String URL_JCJG = StaticMember.HOST + "hubeiwuliu/organs/getAllOrgansByXid";
	//监测机构列表
	private Organs jcOrgans;
	/**
	 * Rows currently bound to the list view. Each response replaces it, so after a load-more it
	 * holds every page fetched so far; row clicks index into it.
	 */
	private ArrayList<Organs.Res.ListDates> jcOrgans_list;
	//监测机构上拉加载前数据
	private ArrayList<Organs.Res.ListDates> cont_list;
	//下拉刷新listview
	private XListView lv_main_jiancejigou_show;
	/**
	 * Created in onCreate on the UI thread, so the delayed refresh and load-more actions also run
	 * there.
	 */
	private Handler mHandler;
	//判断是否已经刷新过避免重复刷新
	private boolean isRefresh;
	//判断是否已经加载过避免重复加载
	private boolean isAddMore;
	//父类适配器
	private MainJianCeJiGouAdapte mainJianCeJiGouAdapte;
	/**资讯请求参数**/
	private String checkedArea_id = "";//城市代码
	/**
	 * 1-based page sent to the server. onLoadMore raises it, onRefresh and the failure paths reset
	 * it to 1, and a load-more that comes back empty lowers it again.
	 */
	private int pageCurrent = 1;//当前页
	private final int pageSize= 10;//每页显示的个数
	/**加载等待界面*/
	private LinearLayout layout_loading;
	//加载失败界面
	private LinearLayout layout_loading_crey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main_jiancejigou);
		// Both lists start empty, so a load-more before the first response appends to an empty
		// list rather than to null.
		jcOrgans_list = new ArrayList<Organs.Res.ListDates>();
		cont_list = new ArrayList<Organs.Res.ListDates>();
		lv_main_jiancejigou_show = (XListView) findViewById(R.id.lv_main_jiancejigou_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		
		mHandler = new Handler();
		lv_main_jiancejigou_show.setXListViewListener(this);
		lv_main_jiancejigou_show.setPullLoadEnable(true);
		
		lv_main_jiancejigou_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainJianCeJiGouActivity.this,MainJianCeJiGouTaoCanActivity.class);
				// The click position is one ahead of the row's index in jcOrgans_list, so the
				// first data row (position 1) maps to index 0.
				intent.putExtra("t_id", jcOrgans_list.get(position-1).getT_id());
				startActivity(intent);
			}
		});
		ImageView img = (ImageView)this.findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The loading image's background must be an AnimationDrawable or this cast throws; the
		// animation runs while the loading layout is visible.
		AnimationDrawable animation = (AnimationDrawable) bg;
	    animation.start();
	    // Area code sent as t_x_id; "1" is used when none has been saved.
	    checkedArea_id = this.getSharedPreferences("area", 0).getString("area_id","1");
		request();
	}
	/**
	 * Each call starts a new thread, so synchronized only covers starting that thread, not the
	 * network request or its callbacks.
	 */
	public synchronized void request(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				//延时一秒展示不适合请求
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Queued on the app's one request queue.
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, 
						URL_JCJG,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									// A body that is not JSON, or one without a "res" key, throws
									// JSONException and takes the failure branch below.
									JSONObject jsonObject = new JSONObject(response);
									Object res = jsonObject.get("res");
									// An empty "res" string ends the load with no new rows, and a
									// load-more's page is asked for again next time. A
									// JSONException is handled like a failed request.
									if("".equals(res.toString())){
										layout_loading.setVisibility(View.GONE);
										lv_main_jiancejigou_show.setVisibility(View.VISIBLE);
										// Example: with page 1 shown, a load-more sets pageCurrent
										// to 2; if page 2 comes back empty it drops back to 1, so
										// the next load-more asks for page 2 again.
										if (isAddMore) {
											pageCurrent--;
										}
										isAddMore = false;
										isRefresh = false;
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_jiancejigou_show.setVisibility(View.GONE);
									Toast.makeText(MainJianCeJiGouActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
									// Resetting to page 1 with isAddMore cleared means a retry
									// reloads from the start and replaces the list.
									pageCurrent = 1;
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								// The body is parsed a second time, now into the Organs model;
								// only res.listdates is used.
								jcOrgans = gson.fromJson(response, Organs.class);
								jcOrgans_list= (ArrayList<Organs.Res.ListDates>) jcOrgans.getRes().getListdates();
								
								// For a load-more, cont_list is the same list object as the rows
								// already shown (assigned in onLoadMore), so this appends in
								// place. Example: 10 rows from page 1 plus 10 from page 2 gives 20
								// rows bound below.
								if(isAddMore){
									cont_list.addAll(jcOrgans_list);
									jcOrgans_list = cont_list;
								}
								// A new adapter over the current list is built for every response.
								mainJianCeJiGouAdapte = new MainJianCeJiGouAdapte(MainJianCeJiGouActivity.this,jcOrgans_list);
								lv_main_jiancejigou_show.setAdapter(mainJianCeJiGouAdapte);
								mainJianCeJiGouAdapte.notifyDataSetChanged();
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_main_jiancejigou_show.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// The list is hidden and the retry layout is shown; its
									// btn_result button leads back to request through myClick.
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									lv_main_jiancejigou_show.setVisibility(View.GONE);
									Toast.makeText(MainJianCeJiGouActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
								//重新加载时从第一页显示
								pageCurrent = 1;
								//如果加载完成后下次加载应该初始化加载标识，要不不会再加载了
								isAddMore = false;
								//如果刷新完成后可以初始化刷新标识
								isRefresh = false;	
							}
						}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Volley reads these when it builds the request body, so it sends whatever
						// pageCurrent holds at that moment. pageSize is sent as the literal "10",
						// the same value as the pageSize field.
						Map<String,String> map = new HashMap<String,String>();
						map.put("t_type", "1");
						map.put("t_x_id", checkedArea_id);
						map.put("pageCurrent", pageCurrent+"");
						map.put("pageSize", "10");
						return map;
					}
				};
				reQueue.add(stringRequest);
		}}).start();	
	
	}
	/**
	 * Stops both pull indicators and stamps the header with the current time as HH:mm:ss.
	 */
	private void onLoad() {
        lv_main_jiancejigou_show.stopRefresh();
        lv_main_jiancejigou_show.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(System.currentTimeMillis());
        lv_main_jiancejigou_show.setRefreshTime(time);
    }
	@Override
	public void onRefresh() {
		// The two-second delay runs on the UI thread through mHandler. onLoad runs whether or not
		// a request starts, so the indicator stops before any data arrives.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// isRefresh blocks a second refresh until one of the response listeners clears it.
            	if(!isRefresh){
            		isRefresh = true;
            		// A refresh always asks for the first page.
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
            	// isAddMore blocks a second load-more until a listener clears it.
            	if(!isAddMore){
            		pageCurrent++;
            		isAddMore = true;
            		// Keeps a reference to the rows on screen so that the response can append the
            		// next page to them.
            		cont_list = jcOrgans_list;
            		request();
            	}
            	onLoad();
            }
        }, 2000);
	}
	/**
	 * Handles the retry, back and home buttons; only the home case leaves intent set, so only it
	 * starts an activity after the switch.
	 */
	public void myClick(View view){
		Intent intent = null;
		switch (view.getId()) {
		//重新加载监测机构信息
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_main_jiancejigou_show.setVisibility(View.GONE);
			// Retries with the current pageCurrent, which the failure paths have reset to 1.
			request();
			break;
		case R.id.btn_main_jiancejigou_back:
			finish();
			break;
		case R.id.btn_jianche_home:
			MainActivity.isMain = true;
			intent = new Intent(MainJianCeJiGouActivity.this,MainActivity.class);
			break;
		default:
			break;
		}
		if(intent!=null)startActivity(intent);
	}
}
