/*
 * Base screen that feeds every touch to a gesture detector and finishes itself on a horizontal
 * fling that matches the configured slide direction, while normal touch handling goes on
 * unchanged. Subclasses implement the three init hooks and may change the direction once onCreate
 * has run.
 */
package com.bellebex.app;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class BaseActivity extends SherlockFragmentActivity {
	private SlideOutGestureListener mSlideListener;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is created here, so calling setSlideDirection before onCreate dereferences
		// null.
		mSlideListener = new SlideOutGestureListener(this);
		mGestureDetector = new GestureDetector(this, mSlideListener);
	}

	protected abstract void initParams();

	protected abstract void initComponents();

	protected abstract void bindEvent();

	public void setSlideDirection(SlideOutGestureListener.SlideDirection slideDirection) {
		mSlideListener.setSlideDirection(slideDirection);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so child views still receive every event even when a
		// fling closes the screen.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
