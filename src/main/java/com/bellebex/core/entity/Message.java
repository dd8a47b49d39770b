/*
 * Message record filled by Gson; only its id and read flag are exposed, and the flag is false when
 * the JSON omits it.
 */
package com.bellebex.core.entity;

import java.util.Date;

public class Message extends BaseEntity {

	private static final long serialVersionUID = 1873340960581723145L;

	private String messageId;

	private String title;

	private String content;

	private Date createdAt;

	private boolean readed;

	public String getMessageId() {
		return messageId;
	}

	public boolean isReaded() {
		return readed;
	}
}
