/*
 * Shows three category activities as tabs in an ActivityGroup's TabHost, with headers inflated
 * from the tabwidget layout. onCreate adds the tabs and then registers a change listener, and
 * every tab change repaints the headers through setMark. setMark is also called once directly,
 * because no change event fires for the first selection. myClick serves the back and home buttons
 * declared in the layout.
 */
package com.ixvivan.ganylqx.main.function.zixun;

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
 * 资讯：三个分类（FenLeiFirst/Second/ThreeActivity）的标签页
 */
public class ZiXunActivity extends ActivityGroup {
	private TabHost tabHost;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun);
		inflater = LayoutInflater.from(this);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost 的 id 不是 android:id/tabhost，所以由 ActivityGroup 的 LocalActivityManager 装载每一页
		tabHost.setup(getLocalActivityManager());
		// Tabs take the indices 0, 1 and 2 in the order they are added, and setMark matches those
		// indices against the current tab.
		addTab("zixun_one", "分类一", FenLeiFirstActivity.class);
		addTab("zixun_two", "分类二", FenLeiSecondActivity.class);
		addTab("zixun_three", "分类三", FenLeiThreeActivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setMark();
			}
		});
		// Marks the starting tab; the listener was registered after the tabs were added and reacts
		// only to later switches.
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
		// Every header must contain the tv_title and iv_mark views from the tabwidget layout,
		// because the lookups are not checked for null.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
			if (i == current) {
				tv_title.setTextColor(getResources().getColor(R.color.green));
				iv_mark.setVisibility(View.VISIBLE);
			} else {
				tv_title.setTextColor(getResources().getColor(R.color.huise2));
				// INVISIBLE rather than GONE keeps each header the same size whether or not it is
				// selected.
				iv_mark.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Matched by the onClick attribute in the layout, which needs a public method taking one View.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.zixun_back:// 退出
			finish();
			break;
		case R.id.zixun_home:// 返回首页
			// The flag is set before MainActivity is started, so it is already in place when that
			// activity runs.
			MainActivity.isMain = true;
			Intent intent = new Intent(ZiXunActivity.this, MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
