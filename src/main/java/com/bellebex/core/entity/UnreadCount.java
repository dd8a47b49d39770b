/*
 * A serializable value object holding two unread tallies, a message count and a gift count, both
 * zero until set. Equality and the hash code are based on those two counts only, so two instances
 * with the same numbers are interchangeable as map keys.
 */
package com.bellebex.core.entity;

import com.bellebex.core.util.HashCodeHelper;

public class UnreadCount extends BaseEntity {

	private static final long serialVersionUID = -7789638975855085052L;
	
	private int messageCount;
	
	private int giftCount;

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this ==  obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		UnreadCount other = (UnreadCount) obj;
		// Compares field by field; any difference in either count makes the objects unequal.
		if (this.messageCount != other.getMessageCount() ||
				this.giftCount != other.getGiftCount()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		HashCodeHelper helper = HashCodeHelper.getInstance();
		// Feeds the same two counts that equals compares, so equal objects get equal hash codes.
		helper.appendInt(this.messageCount)
			  .appendObj(this.giftCount);
		return helper.getHashCode();
	}
}
