/*
 * Mutable page cursor. Callers move it and set the page size; the services read the index and size
 * into requests and then set the last-page flag.
 */
package com.bellebex.core;

/**
 * 分页: 页号从1开始(moveToNext之后), 页大小-1表示全部
 */
public class Paging<T> {

	/**
	 * Starts at 0, so one moveToNext gives page 1.
	 */
	private int pageIndex = 0;

	private int pageSize = 20;

	private boolean lastPage = false;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void moveToNext() {
		pageIndex++;
	}

	public void moveToPrevious() {
		pageIndex--;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
