/*
 * Guide endpoints for columns, latest or per-column guide lists, and videos. Each method rejects
 * bad input with code 3, builds a GET with appId and any paging fields, signs it last, and sends
 * it through responseHandlerExt before converting the data. Both guide-list overloads share one
 * private method, where a null column id means no column filter. Paged calls read pageIndex and
 * pageSize from the caller's Paging and write back its last-page flag, but never advance the
 * index.
 */
package com.bellebex.core.impl;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.entity.Video;
import com.bellebex.core.http.HttpMethod;
import com.bellebex.core.http.HttpRequestHelper;
import com.bellebex.core.http.HttpRequestWrapper;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.StringUtil;

import java.util.List;

public class GuideServiceImpl extends BaseSelfService implements GuideService {

	public GuideServiceImpl(Authorization auth) {
		super(auth);
	}

	@Override
	public List<Column> getColumnList(String appId) throws LibException {
		if (StringUtil.isEmpty(appId)) {
			throw new LibException(3);
		}

		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.GET, API_SERVER + "/guide/column_list", auth);
		httpRequestWrapper.addParameter("appId", appId);
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		return JsonEntityConverter.createColumnList(response);
	}

	@Override
	public List<Article> getGuideList(String appId, Paging<Article> paging) throws LibException {
		// Null selects the unfiltered list by leaving columnId out of the request.
		return getGuideList(appId, null, paging);
	}

	@Override
	public List<Article> getGuideList(String appId, int columnId, Paging<Article> paging) throws LibException {
		// Boxing routes the call to the private overload; column 0 is still sent, as "0".
		return getGuideList(appId, Integer.valueOf(columnId), paging);
	}

	private List<Article> getGuideList(String appId, Integer columnId, Paging<Article> paging) throws LibException {
		// A null paging is rejected with code 3 instead of failing later on getPageIndex.
		if (StringUtil.isEmpty(appId) || paging == null) {
			throw new LibException(3);
		}

		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.GET, API_SERVER + "/guide/guide_list", auth);
		httpRequestWrapper.addParameter("appId", appId);
		if (columnId != null) {
			httpRequestWrapper.addParameter("columnId", columnId);
		}
		// Sent as it stands, so index 0 goes out if moveToNext was never called.
		httpRequestWrapper.addParameter("pageIndex", paging.getPageIndex());
		httpRequestWrapper.addParameter("pageSize", paging.getPageSize());
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		List<Article> articleList = JsonEntityConverter.createArticleList(response);

		// Updated only after a successful response; on a LibException the flag keeps its old
		// value.
		updatePaging(articleList, paging);
		return articleList;
	}

	@Override
	public List<Video> getVideoList(String appId, Paging<Video> paging) throws LibException {
		// Same input checks as the guide list.
		if (StringUtil.isEmpty(appId) || paging == null) {
			throw new LibException(3);
		}

		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.GET, API_SERVER + "/guide/video_list", auth);
		httpRequestWrapper.addParameter("appId", appId);
		httpRequestWrapper.addParameter("pageIndex", paging.getPageIndex());
		httpRequestWrapper.addParameter("pageSize", paging.getPageSize());
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		List<Video> videoList = JsonEntityConverter.createVideoList(response);

		updatePaging(videoList, paging);
		return videoList;
	}
}
