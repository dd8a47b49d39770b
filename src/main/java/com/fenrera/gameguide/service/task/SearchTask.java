/*
 * Runs a keyword search for articles of the app named by the GAME_PACKAGE meta-data and fills a
 * SearchListAdapter with the results. Before the request, the list is cleared and its load-more
 * indicator started on the UI thread. When the single request returns, pulling is disabled and the
 * indicator stopped. Execute with the keyword as the only parameter.
 */
package com.fenrera.gameguide.service.task;

import android.os.AsyncTask;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.Paging;
import com.bellebex.core.ServiceProvider;
import com.bellebex.core.api.SearchService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.ListUtil;
import com.bellebex.widget.XListView;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.SearchListAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchTask extends AsyncTask<String, Void, List<Article>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private XListView mListView;
	private SearchListAdapter mAdapter;

	public SearchTask(XListView listView, SearchListAdapter adapter) {
		this.mListView = listView;
		this.mAdapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mAdapter.clear();

		mListView.setPullLoadEnable(true);
		mListView.startLoadMore();
	}

	@Override
	protected List<Article> doInBackground(String... params) {
		List<Article> articleList = null;
		Authorization auth = new Authorization(ServiceProvider.SelfService);
		SearchService searchService = ApiFactory.getSearchService(auth);

		String keyword = params[0];
		String appId = null;
		try {
			appId = Util.getApplicationMetaData(mListView.getContext(), "GAME_PACKAGE");
			Paging<Article> paging = new Paging<Article>();
			// One request of up to 100 articles, for the page a fresh Paging reaches after
			// moveToNext; no further pages are fetched.
			paging.setPageSize(100);
			paging.moveToNext();
			articleList = searchService.searchArticleList(appId, keyword, paging);
		} catch (Exception e) {
			logger.error("error", e);
		}

		return articleList;
	}

	@Override
	protected void onPostExecute(List<Article> result) {
		super.onPostExecute(result);
		mListView.setPullLoadEnable(false);
		mListView.stopLoadMore(3);
		// A failed or empty search leaves the list empty, because onPreExecute already cleared it.
		if (ListUtil.isNotEmpty(result)) {
			mAdapter.addToLast(result);
		}
	}

}
