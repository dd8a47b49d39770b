/*
 * Base for the app tests: before each test it brings up the host and keeps the Robolectric
 * application. It then offers helpers that resolve resources by name and write online parameters
 * into shared preferences. Other helpers fetch a guide article or a video through the same guide
 * service the app calls. Subclasses use these only after hostUp has run.
 */
package com.fenrera.gameguide;

import android.app.Application;
import android.content.Context;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.Paging;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Video;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.fenrera.gameguide.common.Util;
import com.umeng.analytics.MobclickAgent;

import host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void hostUp() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
	}

	/** Lets what is under way run for half a second. */
	protected void settle() {
		long end = System.currentTimeMillis() + 500;
		// Blocks in waitFor until the clock passes the deadline, giving background work time to
		// act.
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	protected int id(String name) {
		return ResUtil.getIdResId(app, name);
	}

	protected String string(String name) {
		return app.getString(ResUtil.getStringResId(app, name));
	}

	/** Sets an online parameter, where the Umeng stand-in keeps what it fetched. */
	protected void online(String key, String value) {
		app.getSharedPreferences(MobclickAgent.ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** An article of the latest guides, with or without bundled html. */
	protected Article article(boolean withHtml) throws Exception {
		Paging<Article> paging = new Paging<Article>();
		// A page size of -1 and one moveToNext ask for the first page. The loop returns the first
		// article whose html emptiness differs from withHtml, so withHtml true picks one with
		// non-empty html.
		paging.setPageSize(-1);
		paging.moveToNext();
		for (Article article : ApiFactory.getGuideService(Util.getAuthorization(app))
				.getGuideList(Util.getApplicationMetaData(app, "GAME_PACKAGE"), paging)) {
			if (StringUtil.isEmpty(article.getHtml()) != withHtml) {
				return article;
			}
		}
		// Reached only when no listed article matches, which fails the calling test.
		throw new AssertionError("no article");
	}

	/** The first video of the game. */
	protected Video video() throws Exception {
		Paging<Video> paging = new Paging<Video>();
		paging.moveToNext();
		// Takes the first video of the first page; get(0) throws if that page is empty.
		return ApiFactory.getGuideService(Util.getAuthorization(app))
				.getVideoList(Util.getApplicationMetaData(app, "GAME_PACKAGE"), paging).get(0);
	}
}
