/*
 * Rotates an image in step with a navigation drawer. As DrawerLayout reports slide progress, the
 * view rebuilds its rotation matrix, forwards the event to its RotateViewDrawerListener and
 * redraws. onDraw applies the matrix to the canvas before the image is drawn.
 */
package com.cydara.iFilmarts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RotateView extends ImageView implements DrawerLayout.DrawerListener{

	private Context context;		
	public Matrix matrix;
	private RotateViewDrawerListener mRotateViewDrawerListener;

	public RotateView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates the matrix that onDraw and setMatrixParams use. The listener
	 * must be set before drawer events arrive, since the callbacks call it without a check.
	 */
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		matrix=new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.concat(matrix);
		super.onDraw(canvas);
	}

	/**
	 * An offset of 0.25 gives 90 degrees; with a layout width of 200 and height of 100 the pivot
	 * is (100, 50). The pivot is half the layout-param size, so it is the centre only when those
	 * params hold pixel sizes.
	 */
	public void setMatrixParams(float slideOffset){
		int pHeight=getLayoutParams().height/2;
		int pWidth=getLayoutParams().width/2;
		float degrees=360*slideOffset;
		matrix.setRotate(degrees, pWidth, pHeight);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		mRotateViewDrawerListener.onRotateDrawerClosed(drawerView);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		mRotateViewDrawerListener.onRotateDrawerOpened(drawerView);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		setMatrixParams(slideOffset);
		mRotateViewDrawerListener.onRotateDrawerSlide(drawerView, slideOffset);
		postInvalidate();
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		
	}
	
	public void setRotateViewDrawerListener(RotateViewDrawerListener l){
		this.mRotateViewDrawerListener = l;
	}

	public interface RotateViewDrawerListener{
		void onRotateDrawerClosed(View v);
		void onRotateDrawerOpened(View v);
		void onRotateDrawerSlide(View v, float slideOffset);
	}
}
