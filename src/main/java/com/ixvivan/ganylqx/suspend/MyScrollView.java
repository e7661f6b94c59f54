/*
 * A ScrollView that passes each new vertical scroll offset to the single listener registered on
 * it.
 */
package com.ixvivan.ganylqx.suspend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告自己滚动位置的 ScrollView（用于悬浮的购买栏）
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		/**
		 * 滚动后回调，scrollY 为当前的纵向滚动距离
		 */
		public void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept, so a later call replaces it; passing null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new top offset in pixels. It is passed on after the base class has handled
			// the change.
			onScrollListener.onScroll(t);
		}
	}
}
