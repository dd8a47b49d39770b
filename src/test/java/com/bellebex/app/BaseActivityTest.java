/*
 * Checks that AboutActivity finishes on a horizontal fling only in the slide direction it was
 * given.
 */
package com.bellebex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.fenrera.gameguide.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void flingInTheSetDirectionCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// A leftward fling under the activity's initial setting, then a rightward one under None,
		// must both leave it open.
		fling(about, 400, 50);
		assertFalse(about.isFinishing());
		about.setSlideDirection(SlideOutGestureListener.SlideDirection.None);
		fling(about, 50, 400);
		assertFalse(about.isFinishing());
		about.setSlideDirection(SlideOutGestureListener.SlideDirection.Right);
		fling(about, 50, 400);
		assertTrue(about.isFinishing());
	}

	private static void fling(Activity activity, float fromX, float toX) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// x steps from start through midpoint to end, e.g. 50, 225, 400, at 0, 20 and 40 ms
			// with y fixed at 400.
			float x = fromX + (toX - fromX) * i / 2;
			activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], x, 400, 0));
		}
	}
}
