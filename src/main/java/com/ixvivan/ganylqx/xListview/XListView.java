/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven by its own touch
 * handling. onTouchEvent turns finger movement into a header height or a footer bottom margin,
 * both kept in the views' layout params, and on release decides whether to call the listener's
 * onRefresh or onLoadMore. mPullRefreshing and mPullLoading mark a request in flight until the
 * caller ends it with stopRefresh or stopLoadMore. While a flag is set, dragging still resizes the
 * view but no longer changes its hint.
 */
package com.ixvivan.ganylqx.xListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 固定有一个头部（所以数据行的位置是 position - 1）和一个底部，两者都不产生 item 点击。
 * 头部下拉超过自身高度后松开调用 onRefresh；底部上拉后松开或点击底部调用 onLoadMore
 * （需 setPullLoadEnable(true)）。stopRefresh / stopLoadMore 恢复原状。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * A 90 px finger move changes the header height or footer margin by 90 / 1.8 = 50 px.
	 */
	private final static float OFFSET_RATIO = 1.8f; // 拖动距离与显示距离之比
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked. The first event seen after that only records its Y, so
	 * a move that arrives without a down gives a zero delta.
	 */
	private float mLastY = -1;

	// 头部：内容区的高度随下拉变化，静止时为 0
	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mHeaderHeight; // 布局中内容区的高度，下拉超过它才刷新
	private boolean mPullRefreshing = false;

	// 底部：上拉时增加内容区的下边距
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private int mPullLoadDelta; // 上拉超过它松开才加载
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read from the layout params, so the layout must give the content a fixed pixel height;
		// MATCH_PARENT or WRAP_CONTENT would make this threshold negative.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		setHeaderState(STATE_NORMAL);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// 50 dp in pixels: at density 2.0, a bottom margin above 100 px arms the load, which takes
		// 180 px of finger travel.
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		setFooterState(STATE_NORMAL);
		// The footer content stays hidden, with no click listener, until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否允许上拉/点击底部加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any load still marked as in flight, so the footer shows its normal
			// hint again.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			// Tapping the footer content starts a load the same way a released pull does.
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down, measured in screen coordinates since the
			// previous event.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins whenever the top row is showing and the header is either open
			// or being pulled down. On a short list that shows both ends, a downward drag
			// therefore pulls the header and an upward drag pulls the footer.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at its first row while the header grows, so the drag
				// resizes the header instead of scrolling the list.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉出底部
				setFooterBottomMargin((int) (getFooterBottomMargin() - deltaY / OFFSET_RATIO));
				// Moving up (negative delta) adds to the footer's bottom margin; moving back down
				// shrinks it, and the setter clamps it at 0.
				if (!mPullLoading) {
					setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					// Marked before onRefresh runs, so a listener that calls stopRefresh at once
					// is seen, and the following line then collapses the header to 0.
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收起
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (getFooterBottomMargin() > 0) {
				// Example: with a 100 px threshold, releasing at a 120 px margin starts a load,
				// while releasing at 80 px only springs back.
				if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				// The margin always returns to 0, whether or not a load started; only the progress
				// bar shows that a load is in flight.
				setFooterBottomMargin(0);
			}
			break;
		default:
			break;
		}
		// Always passed on, so ordinary scrolling and item clicks still work alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Shared by the footer tap and the released pull. It marks the load as in flight before
	 * calling out, so a listener that calls stopLoadMore at once leaves the footer back in its
	 * normal state.
	 */
	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamps the value, so dragging back up past the start leaves the header at 0 rather than
		// at a negative height.
		if (height < 0) {
			height = 0;
		}
		// The cast requires the header content's parent in the layout to be a LinearLayout, and
		// the footer content is cast the same way below.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// 松开即可刷新时箭头朝上
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}
}
