/*
 * Scrollable tab strip for a ViewPager. setViewPager builds one text tab per page; clicking a tab
 * moves the pager, and page changes call select. select marks the chosen tab, scrolls it toward
 * the centre and triggers a redraw, and onDraw paints an underline under the tab stored in
 * mCurrent. The tabs share weight, so they fill the width when they fit and scroll when they do
 * not.
 */
package com.bellebex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int COLOR_SELECTED = 0xFF33B5E5;
	private static final int COLOR_NORMAL = 0xFF666666;

	private LinearLayout mTabs;
	private Paint mPaint = new Paint();
	private int mLineHeight;
	private int mCurrent;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the view's width so the weighted tabs can expand.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Without this the view group skips onDraw and no underline appears.
		setWillNotDraw(false);
		// 3 dp underline thickness, which is also the unit for the tab padding.
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mPaint.setColor(COLOR_SELECTED);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		// Clears earlier tabs, so calling again with another pager does not duplicate them.
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Selected tabs use the highlight colour; the empty state set matches every other state.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { COLOR_SELECTED, COLOR_NORMAL });
		// Four underline heights, which is 12 dp at any density.
		int padding = mLineHeight * 4;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Final copy so the click listener captures this tab's own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(colors);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Sets the pager's single page-change listener, replacing any set earlier.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Syncs the highlight with the page already showing.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mCurrent = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with a strip width of 400, tab left 300 and width 100, it scrolls
			// to 150. smoothScrollTo clamps targets that are out of range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		// Redraws so onDraw moves the underline.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mCurrent);
		if (tab != null) {
			// A bar mLineHeight tall along the bottom edge, spanning the tab horizontally.
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mPaint);
		}
	}
}
