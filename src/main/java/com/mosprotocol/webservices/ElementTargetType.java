/*
 * Pairs an item ID with a story ID as two independent strings, either of which may stay null.
 */
package com.mosprotocol.webservices;

public class ElementTargetType {
	private String itemID;
	private String storyID;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getStoryID() {
		return storyID;
	}

	public void setStoryID(String storyID) {
		this.storyID = storyID;
	}
}
