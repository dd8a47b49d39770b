/*
 * Finds the BaseListAdapter behind a list's adapter, unwrapping the HeaderViewListAdapter a
 * ListView uses once it has headers or footers; any other adapter type throws ClassCastException.
 */
package com.bellebex.util;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.bellebex.widget.BaseListAdapter;

public class AdapterUtil {

	public static BaseListAdapter<?> getBaseListAdapter(Adapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (BaseListAdapter<?>) adapter;
	}
}
