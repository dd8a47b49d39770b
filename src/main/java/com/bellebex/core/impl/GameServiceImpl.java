/*
 * Fetches a game's guide article. It checks the app id, sends a signed GET and converts the data
 * to an Article.
 */
package com.bellebex.core.impl;

import com.bellebex.core.LibException;
import com.bellebex.core.api.GameService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.http.HttpMethod;
import com.bellebex.core.http.HttpRequestHelper;
import com.bellebex.core.http.HttpRequestWrapper;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.StringUtil;

public class GameServiceImpl extends BaseSelfService implements GameService {

	public GameServiceImpl(Authorization auth) {
		super(auth);
	}

	@Override
	public Article getGameGuide(String appId) throws LibException {
		if (StringUtil.isEmpty(appId)) {
			// A missing app id fails with code 3 before any network call.
			throw new LibException(3);
		}

		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.GET, API_SERVER + "/game/game_guide", auth);
		httpRequestWrapper.addParameter("appId", appId);
		// Signing comes after every parameter is added, since the signature covers only the
		// parameters present at that moment.
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		return JsonEntityConverter.createArticle(response);
	}
}
