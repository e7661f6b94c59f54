/*
 * Address management screen: onCreate binds an XListView to a
 * PerSonalSettingAddressManagementAdapte, registers itself for pull-to-refresh and load-more,
 * starts the loading animation and calls request. request waits on a worker thread and swaps the
 * loading layouts for the list on the UI thread. It then queues a POST with x_type=1 through
 * App.queue; both of its callbacks clear isRefresh and isAddMore. onRefresh and onLoadMore run
 * after a two-second delay on mHandler, set their flag and end in onLoad, which stops both list
 * indicators and stamps the time.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址管理界面实现
 */
public class PerSonalSettingAddressManagementActivity extends Activity implements XListView.IXListViewListener {
	
	//请求路径
	private final String URL_addressManage = "";
	
	/**
	 * 地址管理显示布局
	 */
	private XListView lv_personal_setting_addressmanagement_show;
	/**
	 * 地址管理的Adapter
	 */
	private PerSonalSettingAddressManagementAdapte adapte;
	/**
	 * 消息处理者
	 */
	private Handler mHandler;
	/**
	 * 是否在刷新中
	 */
	private boolean isRefresh;
	/**
	 * 是否在加载更多中
	 */
	private boolean isAddMore;
	
	/**
	 * 加载中显示的布局
	 */
	private LinearLayout layout_loading;
	/**
	 * 加载中显示的布局
	 */
	private LinearLayout layout_loading_crey;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_setting_addressmanagement);

		lv_personal_setting_addressmanagement_show = (XListView) findViewById(R.id.lv_personal_setting_addressmanagement_show);
		// 实例化消息处理者
		mHandler = new Handler();
		// 把适配器设置给listView
		adapte = new PerSonalSettingAddressManagementAdapte(this);
		// The adapter always reports ten rows, so the list has rows as soon as it becomes visible.
		lv_personal_setting_addressmanagement_show.setAdapter(adapte);

		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		// 下拉刷新的监听
		lv_personal_setting_addressmanagement_show.setXListViewListener(this);
		/**
		 * 是否启用加载更多:true启用;false不可用
		 */
		lv_personal_setting_addressmanagement_show.setPullLoadEnable(true);
		/*
		 * 加载中的图片动画
		 */
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		// Get the background, which has been compiled to an AnimationDrawable
		// object.
		Drawable bg = img.getBackground();
		// make it a animation view
		AnimationDrawable animation = (AnimationDrawable) bg;
		// The cast requires the im_loding background to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		animation.start();
		request();
	}

	/**
	 * 对xml界面的点击事件进行接口回调
	 * 
	 * @param view
	 *            任何组件只要有事件触发都会返回此实例对象
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_personal_setting_addressmanagement_back:
			// 个人设置本界面的返回按钮
			PerSonalSettingAddressManagementActivity.this.finish();

			break;
		// 首页
		case R.id.btn_addressmanage_home:
			MainActivity.isMain=true;
			Intent intent = new Intent(
					PerSonalSettingAddressManagementActivity.this,
					MainActivity.class);
			startActivity(intent);

			break;
		}
	}

	// 请求地址管理查询的方法
	public void request() {

		// 开启一个线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the sleep is interrupted, the stack trace is printed and the thread goes on
				// at once, so the list is shown early.
				try {
					// 模拟网络加载数据时间
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Views may be changed only on the UI thread, so the visibility swap is posted
				// there from the worker thread.
				PerSonalSettingAddressManagementActivity.this
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_setting_addressmanagement_show
										.setVisibility(View.VISIBLE);
							}
						});
				// 获取请求对列
				RequestQueue reQueue = App.queue;
				// 建立请求，设置请求的类型为Post及请求的路径
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_addressManage,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// Repeats the visibility swap already done before the request was
								// sent, then clears both flags so the next refresh or load-more
								// can set them again.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_personal_setting_addressmanagement_show
										.setVisibility(View.VISIBLE);
								isAddMore = false;
								isRefresh = false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								isAddMore = false;
								isRefresh = false;
							}

						}) {// 设置要传入的值
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// The only form field sent is x_type with the fixed value "1".
						map.put("x_type", "1");
						return map;
					}

				};
				// 添加请求的对列中
				reQueue.add(stringRequest);

			}
		}).start();
	}

	/**
	 * Called from both delayed callbacks. It stops both the refresh and the load-more indicators
	 * whichever one fired, and shows the current time, for example "14:05:09", as the last refresh
	 * time.
	 */
	private void onLoad() {
		lv_personal_setting_addressmanagement_show.stopRefresh();
		lv_personal_setting_addressmanagement_show.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
		String date = dateFormat.format(new java.util.Date());
		lv_personal_setting_addressmanagement_show.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// mHandler was created in onCreate on the UI thread, so this runnable runs there two
		// seconds later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isRefresh) {
					isRefresh = true;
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
				// Only the first load-more after a request callback notifies the adapter:
				// isAddMore stays true until onResponse or onErrorResponse resets it, so later
				// pulls only call onLoad.
				if (!isAddMore) {
					isAddMore = true;
					adapte.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}
}
