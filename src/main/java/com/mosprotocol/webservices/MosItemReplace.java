/*
 * Bundles an ItemType with a header and the roID and storyID strings. MosItemReplaceResponse
 * carries an RoAckType result. The item is held by reference, so later changes to the object
 * passed in show through getItemInput.
 */
package com.mosprotocol.webservices;

public class MosItemReplace {
	private ItemType itemInput;
	private MosHeaderType mosHeaderInput;
	private String roID;
	private String storyID;

	public ItemType getItemInput() {
		return itemInput;
	}

	public void setItemInput(ItemType itemInput) {
		this.itemInput = itemInput;
	}

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}

	public String getStoryID() {
		return storyID;
	}

	public void setStoryID(String storyID) {
		this.storyID = storyID;
	}
}
