/*
 * Turns the data JSON from responseHandlerExt into entities, all through one Gson configured with
 * the yyyy-MM-dd HH:mm:ss date format. Single objects are read with their class directly. Lists go
 * through createList, which builds a parameterized List type for Gson.
 */
package com.bellebex.core.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bellebex.core.entity.Account;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.entity.GiftCode;
import com.bellebex.core.entity.Message;
import com.bellebex.core.entity.UnreadCount;
import com.bellebex.core.entity.Video;

import java.util.List;

/**
 * 把响应的 data 转为实体, 时间格式 yyyy-MM-dd HH:mm:ss
 */
public class JsonEntityConverter {

	/**
	 * Package-visible so BaseSelfService shares this instance; Gson instances can be used from
	 * several threads.
	 */
	static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static Account createAccount(String json) {
		return gson.fromJson(json, Account.class);
	}

	public static Message createMessage(String json) {
		return gson.fromJson(json, Message.class);
	}

	public static List<Message> createMessageList(String json) {
		return createList(json, Message.class);
	}

	public static UnreadCount createUnreadCount(String json) {
		return gson.fromJson(json, UnreadCount.class);
	}

	public static List<GiftCode> createGiftCodeList(String json) {
		return createList(json, GiftCode.class);
	}

	public static List<Column> createColumnList(String json) {
		return createList(json, Column.class);
	}

	public static Article createArticle(String json) {
		return gson.fromJson(json, Article.class);
	}

	public static List<Article> createArticleList(String json) {
		return createList(json, Article.class);
	}

	public static List<Video> createVideoList(String json) {
		return createList(json, Video.class);
	}

	private static <T> List<T> createList(String json, Class<T> clazz) {
		// Without the element type, Gson would build maps instead of entities. A JSON null yields
		// a null list, which updatePaging treats as the last page.
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
