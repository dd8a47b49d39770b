/*
 * Exercises the pull-to-refresh list with a three-row adapter and a listener that only counts
 * refresh and load-more callbacks. setUp builds a fresh list for each test. The tests then drive
 * the footer, item clicks and synthetic touch gestures, and read the counters. List positions
 * include a header row, so the adapter index is the position minus one.
 */
package com.bellebex.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellebex.util.AdapterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	/**
	 * Bumped only by the listener; each test starts from zero because JUnit makes a new instance
	 * per test method.
	 */
	private int refreshes;
	private int loads;
	private XListView list;

	@Before
	public void setUp() {
		final Context context = RuntimeEnvironment.getApplication();
		list = new XListView(context);
		BaseListAdapter<String> adapter = new BaseListAdapter<String>(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(context);
				view.setText(getItem(position));
				return view;
			}
		};
		adapter.addToLast(Arrays.asList("a", "b", "c"));
		list.setAdapter(adapter);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
	}

	@Test
	public void footerLoadsMoreUntilTheEnd() {
		// The last position of the list's wrapped adapter is the footer view, not a data row.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		list.startLoadMore();
		footer.performClick();
		assertEquals(1, loads);
		// The count stays at one after stopLoadMore(3) and reaches two after stopLoadMore(0), so
		// the number passed decides whether a footer tap may load again.
		list.stopLoadMore(3);
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore(0);
		footer.performClick();
		assertEquals(2, loads);
	}

	@Test
	public void rowTapSkipsTheHeader() {
		final List<Object> picked = new ArrayList<Object>();
		list.setOnItemClickListener((parent, v, position, id) ->
				picked.add(AdapterUtil.getBaseListAdapter(parent.getAdapter()).getItem(position - 1)));
		// Position 2 maps to item index 1, "b"; position 0 is the header, so the index is -1 and
		// the adapter yields null, as the expected list shows.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("b", null), picked);
	}

	@Test
	public void pullDownPastTheHeaderRefreshes() {
		// Measuring and laying out at 480x800 gives the header a real size for the pull distance
		// to be compared against.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// A 60 pixel pull stays short of a refresh; of two 300 pixel pulls only the first counts,
		// until stopRefresh lets the next pull refresh again.
		pull(60);
		assertEquals(0, refreshes);
		pull(300);
		pull(300);
		assertEquals(1, refreshes);
		list.stopRefresh();
		pull(300);
		assertEquals(2, refreshes);
	}

	private void pull(int distance) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// For a distance d, y runs 100, 100+d/2, 100+d, 100+d, with events 20 ms apart; for
			// example, d=300 gives 100, 250, 400, 400.
			float y = 100 + distance * Math.min(i, 2) / 2f;
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 200, y, 0));
		}
	}
}
