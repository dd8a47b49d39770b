/*
 * List adapter base that owns its rows and a Paging cursor and leaves getView to subclasses. Rows
 * are appended a page at a time with addToLast and dropped with clear, and each call notifies the
 * list to redraw.
 */
package com.bellebex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.bellebex.core.Paging;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	private List<T> mList = new ArrayList<T>();
	/**
	 * Each adapter starts with its own Paging, which setPaging can replace.
	 */
	private Paging<T> mPaging = new Paging<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position gives null instead of an exception.
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the rows shift.
		return position;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addToLast(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public Paging<T> getPaging() {
		return mPaging;
	}

	public void setPaging(Paging<T> paging) {
		mPaging = paging;
	}
}
