/*
 * Read-only video record filled by Gson from video-list responses, with title, description,
 * creation time, stream address and thumbnail address; dates use the converter's yyyy-MM-dd
 * HH:mm:ss format.
 */
package com.bellebex.core.entity;

import java.util.Date;

public class Video extends BaseEntity {

	private static final long serialVersionUID = 5193405861190288217L;

	private String title;

	private String descr;

	private Date createdAt;

	private String streamUrl;

	private String thumbnailPictureUrl;

	public String getTitle() {
		return title;
	}

	public String getDescr() {
		return descr;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getThumbnailPictureUrl() {
		return thumbnailPictureUrl;
	}
}
