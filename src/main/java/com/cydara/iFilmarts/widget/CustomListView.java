/*
 * Scrolls a list slowly to one end and back in a loop, with the scroll listener driving the
 * turn-arounds. startAutoScroll registers the view as its own OnScrollListener and posts the
 * runnable, which smooth-scrolls up or down depending on isBottom. When onScroll sees an end
 * exactly aligned, it flips isBottom and posts the runnable again after 3000 ms. A touch cancels
 * pending work, and on release a delayed message scrolls in a direction picked from the drag.
 */
package com.cydara.iFilmarts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cydara.iFilmarts.common.ScreenResolution;

// 实现两个监听器
// 1. OnScrollListener监听器：监测屏幕滚动
// 2. OnTouchEvent监听器：监测屏幕触摸
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	public static int PLAY_ONE_TIME = 700;
	public int allPlayTime = 0;
	private float downY = 0;
	private float upY = 0;
	public boolean isScrollEnabled = true;
	public boolean isBottom = false;
	public boolean isMovingToBottom = true;
	private boolean mActionDown = false;
	private boolean isDown = true;
	private int height;

	/**
	 * Handles message 0, sent 1500 ms after a release. The distance is one row's height plus
	 * padding, times the item count: 60 px rows with no padding and 10 items give 600 px, over
	 * allPlayTime*6 = 42000 ms. A negative distance scrolls toward the top. Clearing mActionDown
	 * lets the runnable scroll again.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(getChildAt(0)!=null){
				if (isDown) {
					smoothScrollBy(-(getChildAt(0).getHeight() + getChildAt(0).getPaddingTop() + getChildAt(0).getPaddingBottom()) * getCount(), allPlayTime*6);
					isMovingToBottom = false;
					System.out.println("mHandler 滚下去");
				} else {
					smoothScrollBy((getChildAt(0).getHeight() + getChildAt(0).getPaddingTop() + getChildAt(0).getPaddingBottom()) * getCount(),  allPlayTime*6);
					isMovingToBottom = true;
					System.out.println("mHandler 滚回顶部");
				}
				mActionDown = false;
			}
		}
	};
	/**
	 * The runnable skips while the release message is pending, since mActionDown stays true from
	 * ACTION_UP until handleMessage runs. It also skips when no child is laid out.
	 */
	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if(null != getChildAt(0)){
				if(!mActionDown){
					if (isBottom) {
						smoothScrollBy(-(getChildAt(0).getHeight() + getChildAt(0).getPaddingTop() + getChildAt(0).getPaddingBottom()) * getCount(),  allPlayTime*6);
						isMovingToBottom = false;
					} else {
						smoothScrollBy((getChildAt(0).getHeight() + getChildAt(0).getPaddingTop() + getChildAt(0).getPaddingBottom()) * getCount(),  allPlayTime*6);
						isMovingToBottom = true;
					}
				}
			}

		}
	};

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Pair<Integer, Integer> pair = ScreenResolution
				.getResolution(context);
		// Halves the first resolution value after subtracting 8 dp, then scales by 1.4: with 1080
		// and dp2px giving 24, (1080 - 24) / 2 = 528 and height = 739. The other constructors
		// leave height at 0.
		int width = (pair.first - ScreenResolution.dp2px(context, 8)) / 2;
		height = (int) (width * 1.4);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
	}

	public void startAutoScroll() {
		this.setOnScrollListener(this);
		setTime();
		handler.postDelayed(runnable, 1500);
	}

	public void setTime() {
		this.allPlayTime = getCount() * PLAY_ONE_TIME;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With scrolling disabled the auto-scroll state is left untouched, but the list still
		// handles the touch itself.
		if (isScrollEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				handler.removeCallbacks(runnable);
				handler.removeMessages(0);
				break;
			case MotionEvent.ACTION_UP:
				mActionDown = true;
				upY = ev.getY();
				// A finger moving down the screen (upY greater than downY) clears isDown and
				// isBottom, so the release message scrolls toward the bottom; otherwise it scrolls
				// toward the top.
				if (upY - downY > 0) {
					isDown = false;
					isBottom = false;
				} else {
					isDown = true;
					isBottom = true;
				}
				handler.sendEmptyMessageDelayed(0, 1500);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// implements OnScrollListener ---------------------------------------
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("scrollState = " + scrollState + " isBottom=" + isBottom + "  isMovingToBottom=" + isMovingToBottom);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// visibleItemCount表示当前可见LIST项目数
		// totalItemCount表示列表的总项目数

		// 判断是否滚到顶部
		if (firstVisibleItem == 0) {
			View firstVisibleItemView = view.getChildAt(firstVisibleItem);
			if (firstVisibleItemView != null
					&& firstVisibleItemView.getTop() == 0
					&& isBottom) {
				// Flipping isBottom before posting keeps later onScroll calls at the top from
				// posting again; the runnable then scrolls toward the bottom.
				isBottom = false;
				handler.postDelayed(runnable, 3000);
				System.out.println("it is reach Top!");
			}
		}

		// 判断滚动到底部
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			View lastVisibleItemView = view
					.getChildAt(view.getChildCount() - 1);
			if (lastVisibleItemView != null
					&& lastVisibleItemView.getBottom() == view.getHeight()
					&& !isBottom) {
				// The bottom turn needs the last child's bottom to equal the list height exactly;
				// the runnable then scrolls back toward the top.
				isBottom = true;
				handler.postDelayed(runnable, 3000);
				System.out.println("it is reach Bottom!");
			}
		}
	}

}
