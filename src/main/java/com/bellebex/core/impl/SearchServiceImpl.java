/*
 * Keyword search over article titles and descriptions. It checks the inputs, sends a signed paged
 * GET, converts the articles and records whether this was the last page.
 */
package com.bellebex.core.impl;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.api.SearchService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.http.HttpMethod;
import com.bellebex.core.http.HttpRequestHelper;
import com.bellebex.core.http.HttpRequestWrapper;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.StringUtil;

import java.util.List;

public class SearchServiceImpl extends BaseSelfService implements SearchService {

	public SearchServiceImpl(Authorization auth) {
		super(auth);
	}

	@Override
	public List<Article> searchArticleList(String appId, String keyword, Paging<Article> paging) throws LibException {
		// An empty keyword is rejected with code 3, the same as a missing app id or paging.
		if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(keyword) || paging == null) {
			throw new LibException(3);
		}

		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.GET, API_SERVER + "/search/article_list", auth);
		httpRequestWrapper.addParameter("appId", appId);
		// The raw keyword goes into the signed string; URL encoding happens only later, in
		// HttpRequestHelper.
		httpRequestWrapper.addParameter("keyword", keyword);
		httpRequestWrapper.addParameter("pageIndex", paging.getPageIndex());
		httpRequestWrapper.addParameter("pageSize", paging.getPageSize());
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		List<Article> articleList = JsonEntityConverter.createArticleList(response);

		// A result shorter than the page size marks the search as exhausted.
		updatePaging(articleList, paging);
		return articleList;
	}
}
