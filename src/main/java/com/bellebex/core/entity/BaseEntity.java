/*
 * Serializable root shared by the entity classes.
 */
package com.bellebex.core.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 4326912478853203421L;
}
