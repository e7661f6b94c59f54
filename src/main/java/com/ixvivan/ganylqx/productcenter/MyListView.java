/*
 * A ListView that always measures at the full height of all its rows, so a scrolling parent can
 * hold it.
 */
package com.ixvivan.ganylqx.productcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ixvivan.ganylqx.suspend.MyScrollView;

/**
 * 放在 ScrollView 里的 ListView：按全部行的高度测量，所有行都显示出来，由外面的 ScrollView 滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 外面的 scrollView 负责滚动，这里不需要保留它
	 */
	public MyListView(Context context, MyScrollView scrollView) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The two high bits of a MeasureSpec carry the mode, so the largest usable size is
		// Integer.MAX_VALUE >> 2. AT_MOST with that size lets the list measure every row and
		// report its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
