/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list. onCreate reads u_id from the
 * "user" preferences and calls request(), which posts u_id, pageCurrent and pageSize to the orders
 * endpoint; each reply rebuilds the adapter and switches between the loading, error and list
 * layouts. onRefresh and onLoadMore each wait two seconds, change pageCurrent, set isRefresh or
 * isAddMore, and then call request(). Every reply path clears both flags, so a new pull is
 * accepted only after the previous one has answered. Load-more keeps the rows already shown in
 * cont_list and appends the next page to them.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllList;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerSonalMyListActivity extends Activity implements XListView.IXListViewListener{
	private XListView lv_personal_mylist_show;
	private LinearLayout layout_loading,layout_loading_crey;
	private PerSonalMyListAdapte adapte;
	private final String URL_MyList = StaticMember.HOST + "hubeiwuliu/products/getOrders";
	private final String TAG="user";
	
	private AllList allList;
	private ArrayList<AllList.Res.ListDate> lists;
	private Handler mHandler;
	//是否是加载更多
	private boolean isAddMore = false;
	/**
	 * Set by onRefresh while a first-page reload is in flight, and cleared by every reply path of
	 * request().
	 */
	private boolean isRefresh = false;
	/**
	 * The page sent to the server starts at 1. Load-more raises it before the request, and an
	 * empty reply lowers it again; for example, 2 goes back to 1 when page 2 has no rows.
	 */
	private int pageCurrent =1;
	private final int pageSize = 10;
	private String u_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_mylist);
		lv_personal_mylist_show = (XListView) findViewById(R.id.lv_personal_mylist_show);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		mHandler = new Handler();
		lv_personal_mylist_show.setXListViewListener(this);
		lv_personal_mylist_show.setPullLoadEnable(true);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		//加载帧动画
		Drawable bg = img.getBackground();
		// The cast requires the im_loding background to be an AnimationDrawable; any other
		// drawable makes onCreate throw ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		
		SharedPreferences sp = this.getSharedPreferences(TAG, MODE_PRIVATE);
		// Falls back to the string "1" when no u_id has been stored.
		u_id = sp.getString("u_id", "1");
		request();
	}

	/**
	 * 请求网络
	 */
	public void request(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				// The listeners and getParams read the activity's fields only when Volley calls
				// them, so pageCurrent is taken when the request is sent, not when request()
				// starts.
				StringRequest stringRequest = new StringRequest(Method.POST, URL_MyList, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							// The value is discarded, but a reply without a "state" key still
							// throws JSONException and goes to the error layout.
							jsonObject.get("state").toString();
							// An empty res means this page has no rows. The shown list is left as
							// it was, and a load-more page number is rolled back so the same page
							// is asked for next time.
							if("".equals(res)){
								layout_loading.setVisibility(View.GONE);
								lv_personal_mylist_show.setVisibility(View.VISIBLE);
								if(isAddMore){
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
							lv_personal_mylist_show.setVisibility(View.GONE);
							// Parse failures restart paging at page 1, so the retry button reloads
							// from the top.
							pageCurrent = 1;
							isAddMore = false;
							isRefresh = false;
							return;
						}
						Gson gson = new Gson();
						allList = gson.fromJson(response, AllList.class);
						lists = (ArrayList<AllList.Res.ListDate>) allList.getRes().getListdates();
						// cont_list is the same object as the previous lists, so appending also
						// changes the list the old adapter held. For example, 10 shown rows plus a
						// 10-row page 2 give a 20-row adapter.
						if(isAddMore){
							//新数据加到原列表之后
							cont_list.addAll(lists);
							lists = cont_list;
						}
						// The adapter is replaced rather than notified, both for a first page and
						// for an appended one.
						adapte = new PerSonalMyListAdapte(PerSonalMyListActivity.this, lists);
						lv_personal_mylist_show.setAdapter(adapte);
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						lv_personal_mylist_show.setVisibility(View.VISIBLE);
						//重置，可以加载
						isAddMore = false;
						
						isRefresh = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						lv_personal_mylist_show.setVisibility(View.GONE);
						//重试时从第一页显示
						pageCurrent = 1;
						//重置，可以加载
						isAddMore = false;
						
						isRefresh = false;
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// All values are sent as strings, and pageSize stays fixed at 10.
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", u_id);
						map.put("pageCurrent", pageCurrent+"");
						map.put("pageSize", pageSize + "");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
	public void myClick(View view){
		switch (view.getId()) {
		//重新加载
		case R.id.btn_result:
			// Retry from the error layout shows the loading layout again and repeats the request
			// with the page the failure path left, which is 1.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_personal_mylist_show.setVisibility(View.GONE);
			request();
			break;	
		case R.id.btn_personal_mylist_back:
			PerSonalMyListActivity.this.finish();
			break;
		case R.id.btn_mylist_home:
			MainActivity.isMain = true;
			Intent intent = new Intent(PerSonalMyListActivity.this, MainActivity.class);
			PerSonalMyListActivity.this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 停止刷新、加载
	 */
	private void onLoad() {
		// Stops both the header and the footer indicators, whichever gesture triggered the call,
		// and stamps the header with the current time, for example 14:05:09.
		lv_personal_mylist_show.stopRefresh();
		lv_personal_mylist_show.stopLoadMore();
		// 获取系统时间

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");

		String time = dateFormat.format(System.currentTimeMillis());

		lv_personal_mylist_show.setRefreshTime(time);

	}

	@Override
	public void onRefresh() {


		// The delay runs on the Handler made in onCreate. onLoad runs even if a refresh is already
		// in flight, so the indicator stops before the reply arrives. The adapter also calls this
		// after a successful delete.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				//不在刷新中时，执行刷新
				if(!isRefresh){
					isRefresh = true;
					//回到当前第一页
					pageCurrent = 1;
					request();
				}
				onLoad();
			}
		}, 2000);
	}
	//临时存在的对象（加载更多时产生
	private ArrayList<AllList.Res.ListDate> cont_list;
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Ignored while an earlier load-more is pending. Otherwise the page is advanced
				// and the current rows are kept in cont_list for the reply to append to.
				if(!isAddMore){
					// 调整当前页数
					pageCurrent = pageCurrent + 1;
					// 缓存adpatper里面的list集合，用于累计数据的添加
					cont_list = lists;
					//已经是在加载中，即拖动滚动条到数据用完时执行的代码
					isAddMore = true ;
					//请求服务器
					request();
					
				}
				onLoad();
			}
		}, 2000);
	}
	

	

}
