package com.bellebex.core.impl;

import static com.bellebex.core.impl.AccountServiceImplTest.firstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.Paging;
import com.bellebex.core.ServiceProvider;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.entity.Video;
import com.bellebex.core.http.auth.Authorization;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Servers;

public class ContentServicesTest {
	private static final String APP = "com.example.game";
	private final Authorization auth = new Authorization(ServiceProvider.SelfService);
	private final GuideService guide = ApiFactory.getGuideService(auth);

	@BeforeClass
	public static void up() throws Exception {
		Servers.up();
	}

	@Test
	public void guideGameAndSearchServeTheContent() throws Exception {
		List<Column> columns = guide.getColumnList(APP);
		assertEquals(Arrays.asList("新手入门", "兵种攻略", "布阵技巧"), Arrays.asList(columns.get(0).getName(), columns.get(1).getName(), columns.get(2).getName()));
		List<Article> latest = guide.getGuideList(APP, firstPage(-1));
		assertEquals(12, latest.size());
		assertEquals("beginner.html", latest.get(0).getHtml());
		// Guides filtered to the second column's id.
		List<Article> troops = guide.getGuideList(APP, columns.get(1).getColumnId(), firstPage(-1));
		assertEquals(4, troops.size());
		assertEquals("野蛮人的使用方法", troops.get(0).getTitle());
		assertEquals("部落冲突攻略简介", ApiFactory.getGameService(auth).getGameGuide(APP).getTitle());

		// Search returns only the two articles matching the keyword, in this order.
		List<Article> found = ApiFactory.getSearchService(auth).searchArticleList(APP, "野蛮人", firstPage(100));
		assertEquals("野蛮人的使用方法", found.get(0).getTitle());
		assertEquals("弓箭手与巨人的搭配", found.get(1).getTitle());
		assertEquals(2, found.size());
	}

	@Test
	public void pagingEndsOnAShortOrEmptyPageOrAll() throws Exception {
		Paging<Video> videos = firstPage(10);
		// Twelve videos in pages of ten: a full page of 10, then a short page of 2 that ends
		// paging.
		assertEquals(10, guide.getVideoList(APP, videos).size());
		assertFalse(videos.isLastPage());
		videos.moveToNext();
		assertEquals(2, guide.getVideoList(APP, videos).size());
		assertTrue(videos.isLastPage());

		Paging<Article> exact = firstPage(4);
		// Four guides in column 1 with page size 4: the full page is not last, and only the empty
		// next page ends paging.
		assertEquals(4, guide.getGuideList(APP, 1, exact).size());
		assertFalse(exact.isLastPage());
		exact.moveToNext();
		assertEquals(0, guide.getGuideList(APP, 1, exact).size());
		assertTrue(exact.isLastPage());

		Paging<Video> all = firstPage(-1);
		// Size -1 returns all twelve at once and is already the last page.
		assertEquals(12, guide.getVideoList(APP, all).size());
		assertTrue(all.isLastPage());
	}
}
