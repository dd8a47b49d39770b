package com.bellebex.core.api;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.entity.Video;

import java.util.List;

/**
 * 攻略服务接口
 */
public interface GuideService {

	/**
	 * 获取栏目列表
	 */
	public List<Column> getColumnList(String appId) throws LibException;

	/**
	 * 获取最新攻略列表
	 */
	public List<Article> getGuideList(String appId, Paging<Article> paging) throws LibException;

	/**
	 * 获取栏目下的攻略列表
	 */
	public List<Article> getGuideList(String appId, int columnId, Paging<Article> paging) throws LibException;

	/**
	 * 获取视频列表
	 */
	public List<Video> getVideoList(String appId, Paging<Video> paging) throws LibException;
}
