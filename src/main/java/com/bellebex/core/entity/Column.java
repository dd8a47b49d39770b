/*
 * Column record with an id, a name and a description, filled by Gson from column-list responses or
 * set by hand through its setters.
 */
package com.bellebex.core.entity;

public class Column extends BaseEntity {

	private static final long serialVersionUID = 8422381658235512460L;

	/**
	 * Defaults to 0 when the JSON lacks it.
	 */
	private int columnId;

	private String name;

	private String descr;

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
