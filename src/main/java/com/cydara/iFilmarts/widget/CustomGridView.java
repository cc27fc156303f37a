/*
 * Auto-scrolls a grid between its last and first items, and pauses while the grid is touched. A
 * runnable on the handler asks the ScrollPositioner to jump toward the current end. Once that end
 * is visible, the runnable flips isDown, and it reposts itself every 3000 ms. A touch cancels the
 * runnable; on release, the drag direction sets isDown and a delayed message restarts the loop.
 */
package com.cydara.iFilmarts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {
	
	public static int PLAY_ONE_TIME = 500;
	public ScrollPositioner mPositioner;
	
	private boolean mActionDown;
	private boolean isDown = true;
	public int allPlayTime = 0;
	
	private float downY = 0;      
	private float upY = 0;
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			handler.post(runnable);
		}
	};
	/**
	 * The runnable reposts itself only while no finger is down, so a run during a touch ends the
	 * loop until release. mPositioner must be set before startAutoScroll, because run dereferences
	 * it.
	 */
	public Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(!mActionDown){
				if(isDown){
					if(getLastVisiblePosition() == getCount() -1){
						isDown = false;
					}else{
						mPositioner.scrollToPosition(getCount() -1);
					}
					handler.postDelayed(runnable, 3000);
				}else{
					if (getFirstVisiblePosition() != 0) {
						mPositioner.scrollToPosition(0);
					} else {
						isDown = true;
					}
					handler.postDelayed(runnable, 3000);
				}
			}
		}
	};

	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void startAutoScroll(){
		setTime();
		handler.post(runnable);
	}
	
	/**
	 * With PLAY_ONE_TIME at 500, a grid of 10 items gives allPlayTime 5000.
	 */
	public void setTime(){
		this.allPlayTime = PLAY_ONE_TIME * getCount();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mActionDown = true;
			downY = ev.getY();
			handler.removeCallbacks(runnable);
			System.out.println("MotionEvent.ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			mActionDown = false;
			upY = ev.getY();
			// A finger moving up the screen (downY 400, upY 250) heads the loop toward the last
			// item; any other drag heads it toward the first.
			if(downY-upY > 0){
				isDown = true;
				System.out.println("MotionEvent.ACTION_UP  向下滑动 downY="+downY+" upY="+upY);
			}else{
				isDown = false;
				System.out.println("MotionEvent.ACTION_UP  向上滑动 downY="+downY+" upY="+upY);
			}
			// At most one restart message is pending; handleMessage posts the runnable 3000 ms
			// after release.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 3000);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public ScrollPositioner getmPositioner() {
		return mPositioner;
	}

	public void setmPositioner(ScrollPositioner mPositioner) {
		this.mPositioner = mPositioner;
	}

	
	
}
