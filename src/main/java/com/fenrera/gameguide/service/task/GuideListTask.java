/*
 * Loads the next page of guide articles, either from all columns or from one, and appends it to
 * the GuideListAdapter, whose Paging keeps the position between runs. Execute with 1 to start over
 * from a fresh Paging, or any other integer to continue. The result and the paging state choose
 * the dataLoaded flags sent to the optional fragment.
 */
package com.fenrera.gameguide.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.Paging;
import com.bellebex.core.ServiceProvider;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.ListUtil;
import com.fenrera.gameguide.activity.GuideListFragment;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.GuideListAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuideListTask extends AsyncTask<Integer, Void, List<Article>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private int isRefresh;
	private Context mContext = null;

	private GuideListAdapter mAdapter = null;

	/**
	 * Null means articles from all columns; otherwise only this column's id is queried.
	 */
	private Column mColumn = null;

	private GuideListFragment mFragment = null;

	public GuideListTask(Context context, GuideListAdapter adapter, Column mColumn) {
		mContext = context;
		this.mAdapter = adapter;
		this.mColumn = mColumn;
	}

	public void setFragment(GuideListFragment mFragment) {
		this.mFragment = mFragment;
	}

	@Override
	protected List<Article> doInBackground(Integer... params) {
		List<Article> articleList = null;
		isRefresh = params[0];
		Paging<Article> paging = null;
		if (isRefresh == 1) {
			paging = new Paging<Article>();
		} else {
			paging = mAdapter.getPaging();
		}
		Authorization auth = new Authorization(ServiceProvider.SelfService);
		GuideService guideService = ApiFactory.getGuideService(auth);

		try {
			String appId = Util.getApplicationMetaData(mContext, "GAME_PACKAGE");
			// Sits inside the try: if reading the meta-data throws, the adapter's paging is left
			// unchanged and the result is null.
			paging.setPageSize(-1);
			paging.moveToNext();
			mAdapter.setPaging(paging);
			if (mColumn == null) {
				articleList = guideService.getGuideList(appId, paging);
			} else {
				articleList = guideService.getGuideList(appId, mColumn.getColumnId(), paging);
			}
		} catch (Exception e) {
			logger.error("error", e);
		}

		return articleList;
	}

	@Override
	protected void onPostExecute(List<Article> result) {
		super.onPostExecute(result);
		if (isRefresh == 1) {
			mAdapter.clear();
		}
		Paging<Article> paging = mAdapter.getPaging();
		if (ListUtil.isNotEmpty(result)) {
			mAdapter.addToLast(result);
		} else {
			// An empty or failed first page (index below 2) reports dataLoaded(true, true) and
			// skips the last-page check. On a refresh the adapter has just been cleared.
			if (paging.getPageIndex() < 2) {
				if (mFragment != null) {
					mFragment.dataLoaded(true, true);
				}
				return;
			}
			// A failed load asks for the same page again next time.
			if (result == null) {
				paging.moveToPrevious();
			}
		}

		// isLastPage chooses the second flag. dataLoaded(false, true) stops further loading;
		// dataLoaded(false, false) allows it.
		if (paging.isLastPage()) {
			if (mFragment != null) {
				mFragment.dataLoaded(false, true);
			}
		} else {
			if (mFragment != null) {
				mFragment.dataLoaded(false, false);
			}
		}
	}

}
