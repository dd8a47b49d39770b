/*
 * Gesture listener that finishes its activity on a long, mostly horizontal fling in one chosen
 * direction; the default direction is rightward.
 */
package com.bellebex.app;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SlideOutGestureListener extends GestureDetector.SimpleOnGestureListener {

	public enum SlideDirection {
		None, Left, Right
	}

	private Activity mActivity;
	private SlideDirection mSlideDirection = SlideDirection.Right;
	private float mMinDistance;

	public SlideOutGestureListener(Activity activity) {
		mActivity = activity;
		// 80 dp converted to pixels, for example 160 px at density 2.
		mMinDistance = 80 * activity.getResources().getDisplayMetrics().density;
	}

	public void setSlideDirection(SlideDirection slideDirection) {
		mSlideDirection = slideDirection;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With no recorded down event or with direction None, the fling is not consumed.
		if (e1 == null || mSlideDirection == SlideDirection.None) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Rejects short, diagonal or wrong-way flings. At density 2, dx 200 and dy 50 passes for
		// Right (200 ≥ 160 and 200 ≥ 100), but dx -200 does not.
		if (Math.abs(dx) < mMinDistance || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())
				|| (dx > 0) != (mSlideDirection == SlideDirection.Right)) {
			return false;
		}
		mActivity.finish();
		return true;
	}
}
