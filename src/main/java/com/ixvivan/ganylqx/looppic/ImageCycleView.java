/*
 * Builds an image pager that turns pages by itself, with one ImageView page and one indicator dot
 * for each URL. setImageResources rebuilds both lists, gives the pages to a new adapter, selects
 * page 0 and schedules mCycleTask on the main-thread handler. Each run of the task moves the pager
 * forward modulo the page count and posts itself again. Every page change reaches showDot through
 * the pager's listener. Attaching to and detaching from the window start and stop the same task,
 * and startImageCycle always removes pending callbacks first, so at most one chain of posts is
 * queued.
 */
package com.ixvivan.ganylqx.looppic;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrorix.portals_package2925.R;

/**
 * 自动轮播的广告图：每个地址一页，图片由 listener.displayImage 加载，
 * 点击某页回调 onImageClick(该页在地址列表中的下标, 图片)。
 * 多于一页时每隔 CYCLE_DELAY 毫秒翻到下一页，离开窗口时停止。
 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		/**
		 * 把 imageURL 的图片显示到 imageView
		 */
		public void displayImage(String imageURL, ImageView imageView);

		/**
		 * 点击了第 position 页（从 0 开始）
		 */
		public void onImageClick(int position, View imageView);
	}

	/**
	 * Delay in milliseconds between automatic page turns, used for the first post and for every
	 * repost.
	 */
	private final static int CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private LinearLayout mDotGroup;
	private ArrayList<ImageView> mPages = new ArrayList<ImageView>();
	private ArrayList<ImageView> mDots = new ArrayList<ImageView>();
	/**
	 * Bound to the main looper, so mCycleTask always touches the pager on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Wraps around with modulo: with 3 pages, page 2 goes to (2+1)%3 = 0. It posts itself again
	 * only while more than one page exists, so the chain ends by itself when one page or none is
	 * left.
	 */
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as the root adds the layout's views as children, so the
		// findViewById calls below can find the pager and the dot container.
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDotGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// Every page change recolours the dots, whether it comes from a swipe or from the cycle
		// task.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设置要轮播的图片地址（可以为空列表）
	 */
	public void setImageResources(ArrayList<String> imageUrlList, final ImageCycleViewListener imageCycleViewListener) {
		// Stopped first, so a pending run cannot advance the pager while its pages are being
		// swapped.
		stopImageCycle();
		// 每次换一组新的页面，旧的页面由 ViewPager 通过旧的适配器移除
		mPages = new ArrayList<ImageView>();
		mDots.clear();
		mDotGroup.removeAllViews();
		for (int i = 0; i < imageUrlList.size(); i++) {
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured separately for each page, so a click reports that
					// page's index in imageUrlList.
					imageCycleViewListener.onImageClick(position, v);
				}
			});
			imageCycleViewListener.displayImage(imageUrlList.get(i), page);
			mPages.add(page);

			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			mDots.add(dot);
			mDotGroup.addView(dot);
		}
		// The adapter holds the same list object as mPages.
		mPager.setAdapter(new ImageCycleAdapter(mPages));
		mPager.setCurrentItem(0);
		showDot(0);
		// Schedules turns only when there are at least two pages; an empty list leaves an empty
		// pager with no dots.
		startImageCycle();
	}

	/**
	 * Only the dot whose index equals position gets the focus drawable, and every other dot gets
	 * the blur drawable.
	 */
	private void showDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	private void startImageCycle() {
		// Removing first stops repeated calls, such as attaching and then setImageResources, from
		// queuing two chains that would turn pages twice as fast.
		mHandler.removeCallbacks(mCycleTask);
		if (mPages.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private void stopImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopImageCycle();
		super.onDetachedFromWindow();
	}

	private static class ImageCycleAdapter extends PagerAdapter {
		private ArrayList<ImageView> pages;

		ImageCycleAdapter(ArrayList<ImageView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves are the keys returned by instantiateItem, so a plain
			// identity comparison is enough.
			return view == object;
		}

		/**
		 * Adds the page that was already built instead of creating a new one, so each ImageView
		 * must be removed in destroyItem before it can be added again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
