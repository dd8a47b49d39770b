/*
 * Loads one page of videos for an app id in the background and appends it to a VideoListAdapter,
 * which also keeps the paging position between runs. Execute with the app id and "1" to start
 * over, or any other string to fetch the next page. setAdapter must be called before execute;
 * setFragment is optional. Once the page arrives, the fragment gets dataLoaded with two flags
 * chosen from the result and the paging state.
 */
package com.fenrera.gameguide.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.entity.Video;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.ListUtil;
import com.fenrera.gameguide.activity.VideoListFragment;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.VideoListAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetVideoListTask extends AsyncTask<String, Void, List<Video>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private String isRefresh;
	private Context mContext = null;

	private VideoListFragment mFragment = null;
	private VideoListAdapter mAdapter = null;

	public GetVideoListTask(Context context) {
		mContext = context;
	}

	public void setFragment(VideoListFragment mFragment) {
		this.mFragment = mFragment;
	}

	public void setAdapter(VideoListAdapter adapter) {
		this.mAdapter = adapter;
	}

	@Override
	protected List<Video> doInBackground(String... params) {
		List<Video> listVideo = null;
		String appId = params[0];
		isRefresh = params[1];
		Paging<Video> paging = null;
		if ("1".equals(isRefresh)) {
			paging = new Paging<Video>();
		} else {
			paging = mAdapter.getPaging();
		}
		Authorization auth = Util.getAuthorization(mContext);
		GuideService guideService = ApiFactory.getGuideService(auth);

		paging.setPageSize(10);
		// The advanced paging is stored in the adapter before the request, so the adapter points
		// at the requested page even if the request fails.
		paging.moveToNext();
		mAdapter.setPaging(paging);
		try {
			listVideo = guideService.getVideoList(appId, paging);
		} catch (LibException e) {
            logger.error("error",e);
		}
		return listVideo;
	}

	@Override
	protected void onPostExecute(List<Video> result) {
		super.onPostExecute(result);
		if ("1".equals(isRefresh)) {
			mAdapter.clear();
		}
		Paging<Video> paging = mAdapter.getPaging();
		if (ListUtil.isNotEmpty(result)) {
			mAdapter.addToLast(result);
		} else {
			// An empty or failed first page (index below 2) reports dataLoaded(true, true) and
			// skips the last-page check. On a refresh the adapter has just been cleared, so the
			// list shows nothing.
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

		// Reached after a non-empty page, or after a later page that came back empty. isLastPage
		// then chooses between dataLoaded(false, true) and dataLoaded(false, false).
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
