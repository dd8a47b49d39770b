package com.bellebex.core.api;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.entity.Article;

import java.util.List;

/**
 * 搜索服务接口
 */
public interface SearchService {

	/**
	 * 按关键字搜索标题和描述
	 */
	public List<Article> searchArticleList(String appId, String keyword, Paging<Article> paging) throws LibException;
}
