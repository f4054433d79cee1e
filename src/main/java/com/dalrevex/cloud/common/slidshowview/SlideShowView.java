/*
 * Builds a ViewPager with a row of dots laid over its bottom edge. setImageList rebuilds both from
 * an array of image addresses and restarts a self-reposting timer. The pager's page-change
 * callback recolours the dots. Each page is an ImageView filled by the shared ImageLoader, and a
 * tap on it reports that page's index.
 */
package com.dalrevex.cloud.common.slidshowview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/** 图片轮播：按网址加载图片，每 5 秒翻到下一张，底部圆点标出当前一张，点图片回调其序号。 */
public class SlideShowView extends FrameLayout {

	public interface onItemImageClickListener {
		void onClick(int position);
	}

	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 5000;
	private final ViewPager viewPager;
	private final LinearLayout dots;
	private final Handler handler = new Handler();
	/**
	 * Starts empty, so the timer and adapter see zero pages until setImageList is called.
	 */
	private String[] imageUrls = new String[0];
	private onItemImageClickListener listener;

	/**
	 * Reposts itself every run, so one post keeps the loop going. With three images, item 2
	 * advances to (2 + 1) % 3 = 0. With one image or none it only waits.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (imageUrls.length > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.length);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setOnItemImageClickListener(onItemImageClickListener listener) {
		this.listener = listener;
	}

	public void setImageList(String[] urls) {
		imageUrls = urls;
		dots.removeAllViews();
		// Eight density-independent pixels: at density 2 each dot is 16 px, with 8 px side margins
		// and 16 px above and below.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.length; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(dot, lp);
		}
		// A fresh adapter on every call makes the pager rebuild all of its pages from the new
		// array.
		viewPager.setAdapter(new ImagesAdapter());
		showDot(0);
		// Removing before posting keeps repeated setImageList calls from stacking several timers.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The current dot is opaque white and the others are half-transparent black. A
			// position past the last dot leaves every dot dark.
			dots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80000000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting loop so that it does not keep running after the view leaves the
		// window.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUrls[position], image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position is fixed when the page is created, so it reports that page's
						// index in imageUrls.
						listener.onClick(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
