/*
 * List with a pull-down refresh header and a pull-up or tap load-more footer, both plain text rows
 * whose labels come from string resources looked up by name. dispatchTouchEvent measures vertical
 * drag: at the top it grows the header, and at the bottom it adds to mPullUp. On release, a drag
 * past the row height fires onRefresh or onLoadMore. While refreshing or loading, new triggers are
 * blocked until the owner calls stopRefresh or stopLoadMore.
 */
package com.bellebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellebex.util.ResUtil;

public class XListView extends ListView {
	/**
	 * Damps drags: 90 px of finger movement grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Indexed by state: 0 normal, 1 ready to release, 2 loading; the footer adds 3 for the end.
	 */
	private static final String[] HEADER_TEXT = { "xlistview_header_normal", "xlistview_header_ready", "xlistview_loading" };
	private static final String[] FOOTER_TEXT = { "xlistview_footer_normal", "xlistview_footer_ready", "xlistview_loading", "xlistview_footer_end" };

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private int mRowHeight;
	/**
	 * -1 marks that no drag is in progress.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag distance collected while the last row is visible.
	 */
	private float mPullUp;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mEnd;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 50 dp, used as the footer height and as the threshold for both triggers.
		mRowHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// The header starts at height 0, so it stays hidden until pulled.
		mHeader = addRow(true);
		mFooter = addRow(false);
		setText(mHeader, HEADER_TEXT[0]);
		setText(mFooter, FOOTER_TEXT[0]);
		((View) mFooter.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoad()) {
					startLoadMore();
				}
			}
		});
	}

	private TextView addRow(boolean header) {
		LinearLayout row = new LinearLayout(getContext());
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, header ? 0 : mRowHeight));
		if (header) {
			// Not selectable, so taps on the row don't fire item clicks.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return text;
	}

	private void setText(TextView view, String name) {
		view.setText(ResUtil.getStringResId(getContext(), name));
	}

	private void setHeaderHeight(int height) {
		// Changes the text view's height inside its row, which is what makes the header grow.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private boolean canLoad() {
		return mEnablePullLoad && !mPullLoading && !mEnd;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the text view is hidden; the footer row stays attached to the list.
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Resets the footer to its normal label and clears the end flag.
			stopLoadMore(0);
		}
	}

	public void startLoadMore() {
		// Set before the callback, so canLoad blocks repeats until stopLoadMore.
		mPullLoading = true;
		setText(mFooter, FOOTER_TEXT[2]);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
		setText(mHeader, HEADER_TEXT[0]);
	}

	/** state 0: more to load, 3: the end */
	public void stopLoadMore(int state) {
		mPullLoading = false;
		// Only 3 marks the end; state also indexes FOOTER_TEXT, so it has to be 0 to 3.
		mEnd = state == 3;
		setText(mFooter, FOOTER_TEXT[state]);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Seeds mLastY when the event stream began without a DOWN reaching this view.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a 180 px move down gives a deltaY of 100.
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RATIO;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// Pulls only when refresh is enabled and idle, the top row is visible, and the header
			// is already open or the finger moves down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				height = Math.max(0, (int) (height + deltaY));
				setHeaderHeight(height);
				// At density 2 the row height is 100, so a header of 120 shows the ready label.
				setText(mHeader, HEADER_TEXT[height > mRowHeight ? 1 : 0]);
				// Keeps the header pinned at the top while it grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
				// Upward moves have a negative deltaY, so subtracting grows mPullUp; it never
				// drops below 0.
				mPullUp = Math.max(0, mPullUp - deltaY);
				if (canLoad()) {
					setText(mFooter, FOOTER_TEXT[mPullUp > mRowHeight ? 1 : 0]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing) {
				// Past the row height the header locks at row height and refresh starts; otherwise
				// the header collapses.
				if (mHeader.getLayoutParams().height > mRowHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRowHeight);
					setText(mHeader, HEADER_TEXT[2]);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (canLoad()) {
				// The footer works the same way: a pull past one row height loads more.
				if (mPullUp > mRowHeight) {
					startLoadMore();
				} else {
					setText(mFooter, FOOTER_TEXT[0]);
				}
			}
			// Cleared for the next gesture.
			mPullUp = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
