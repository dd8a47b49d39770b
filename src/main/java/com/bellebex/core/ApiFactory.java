/*
 * Builds a new service on every call, each an HTTP-backed implementation bound to the given
 * Authorization, so its requests carry that token. Nothing is cached between calls.
 */
package com.bellebex.core;

import com.bellebex.core.api.GameService;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.api.SearchService;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.impl.GameServiceImpl;
import com.bellebex.core.impl.GuideServiceImpl;
import com.bellebex.core.impl.SearchServiceImpl;

public class ApiFactory {

	public static GuideService getGuideService(Authorization auth) {
		return new GuideServiceImpl(auth);
	}

	public static GameService getGameService(Authorization auth) {
		return new GameServiceImpl(auth);
	}

	public static SearchService getSearchService(Authorization auth) {
		return new SearchServiceImpl(auth);
	}
}
