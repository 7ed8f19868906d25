/*
 * Groups four optional collections naming source content: items, item IDs, stories and story IDs.
 * Each field starts null and is replaced whole by its setter. The lists inside the ArrayOf
 * wrappers are created lazily.
 */
package com.mosprotocol.webservices;

public class ElementSourceType {
	private ArrayOfItemType item;
	private ArrayOfItemID itemID;
	private ArrayOfStoryType story;
	private ArrayOfStoryID storyID;

	public ArrayOfItemType getItem() {
		return item;
	}

	public void setItem(ArrayOfItemType item) {
		this.item = item;
	}

	public ArrayOfItemID getItemID() {
		return itemID;
	}

	public void setItemID(ArrayOfItemID itemID) {
		this.itemID = itemID;
	}

	public ArrayOfStoryType getStory() {
		return story;
	}

	public void setStory(ArrayOfStoryType story) {
		this.story = story;
	}

	public ArrayOfStoryID getStoryID() {
		return storyID;
	}

	public void setStoryID(ArrayOfStoryID storyID) {
		this.storyID = storyID;
	}
}
