package com.bellebex.core.api;

import com.bellebex.core.LibException;
import com.bellebex.core.entity.Article;

/**
 * 游戏服务接口
 */
public interface GameService {

	/**
	 * 获取游戏的攻略简介
	 */
	public Article getGameGuide(String appId) throws LibException;
}
