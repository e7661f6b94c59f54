/*
 * Hosts three activity tabs inside an ActivityGroup's TabHost, and inflates each tab header from
 * the tabwidget layout. onCreate adds the tabs in a fixed order, then registers a change listener
 * and calls setMark once, so the first tab is highlighted before any change happens. myClick
 * handles the back and home buttons that the layout wires to it.
 */
package com.ixvivan.ganylqx.main.function.gongqiu;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/**
 * 供求：求购、供应、全部产品三个标签页
 */
public class GongQiuActivity extends ActivityGroup {
	private TabHost tabHost;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqiu);
		inflater = LayoutInflater.from(this);
		tabHost = (TabHost) findViewById(R.id.gqtabhost);
		// TabHost 的 id 不是 android:id/tabhost，所以由 ActivityGroup 的 LocalActivityManager 装载每一页
		tabHost.setup(getLocalActivityManager());
		// The order of the addTab calls sets the indices 0, 1 and 2 that setMark compares with
		// getCurrentTab.
		addTab("qiugou", "求购", QFenLeiFirstActivity.class);
		addTab("gongying", "供应", GFenLeiSecondActivity.class);
		addTab("allproducts", "全部产品", QuanBuProductsAcvivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setMark();
			}
		});
		// Needed because the listener fires only on later changes; without this call the starting
		// tab would show no mark.
		setMark();
	}

	/**
	 * 添加一个标签，标签头用 tabwidget 布局
	 */
	private void addTab(String tag, String title, Class<?> cls) {
		View view = inflater.inflate(R.layout.tabwidget, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view)
				.setContent(new Intent(this, cls)));
	}

	/**
	 * 选中的标签显示标记和绿色文字，其余灰色
	 */
	private void setMark() {
		int current = tabHost.getCurrentTab();
		// Walks every indicator. Each one must contain tv_title and iv_mark from the tabwidget
		// layout, because both are used without a null check.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
			if (i == current) {
				tv_title.setTextColor(getResources().getColor(R.color.green));
				iv_mark.setVisibility(View.VISIBLE);
			} else {
				tv_title.setTextColor(getResources().getColor(R.color.huise2));
				// INVISIBLE keeps the space the mark takes up, so the header contents stay in the
				// same place when selection moves.
				iv_mark.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Public with a single View parameter, which is the form a layout onClick attribute can call.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.gongqiu_back:// 退出
			finish();
			break;
		case R.id.gongqiu_home:// 返回首页
			// The static flag is set before startActivity, so it is already in place when
			// MainActivity runs.
			MainActivity.isMain = true;
			Intent intent = new Intent(GongQiuActivity.this, MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
