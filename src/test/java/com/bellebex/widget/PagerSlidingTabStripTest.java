/*
 * Checks that a tab strip bound to a three-page pager builds one text tab per page title inside
 * its first child. It also checks that the current page's tab is marked selected, and that tapping
 * a tab both moves the pager and moves the selection.
 */
package com.bellebex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tabsFollowTitlesAndSelectPages() {
		final Context context = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(context);
		// The adapter adds a bare view per page and matches views by identity, which is enough for
		// the pager to hold pages; the strip takes only getCount and getPageTitle from it.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "T" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = new View(context);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(context);
		strip.setViewPager(pager);
		// The tabs live in the strip's first child, so child index 2 is the third tab, titled
		// "T2".
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("T2", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// Tapping the third tab must set the pager to page 2 and take the selected state off tab
		// 0, leaving one tab shown as current.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}
}
