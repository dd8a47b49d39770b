/*
 * Gift code record that Gson fills from a JSON list; only the code itself is exposed.
 */
package com.bellebex.core.entity;

import java.util.Date;

public class GiftCode extends BaseEntity {

	private static final long serialVersionUID = -530867217392648771L;

	private String name;

	private String code;

	private Date createdAt;

	public String getCode() {
		return code;
	}

}
