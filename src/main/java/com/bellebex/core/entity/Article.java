/*
 * Read-only article record filled by Gson; createdAt is parsed with the converter's yyyy-MM-dd
 * HH:mm:ss format.
 */
package com.bellebex.core.entity;

import java.util.Date;

public class Article extends BaseEntity {

	private static final long serialVersionUID = -2467931020367911432L;

	private String title;

	private String url;

	/** assets/local 下的页面, 为空时显示 url */
	private String html;

	private String descr;

	private String author;

	private String thumbnailUrl;

	/**
	 * Stays null when the JSON omits the field or sends null.
	 */
	private Date createdAt;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getHtml() {
		return html;
	}

	public String getDescr() {
		return descr;
	}

	public String getAuthor() {
		return author;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
}
