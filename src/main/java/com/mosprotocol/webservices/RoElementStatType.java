/*
 * Status report payload locating an element by running order, story, item, object and channel ids,
 * with a status and a time. All values are strings.
 */
package com.mosprotocol.webservices;

public class RoElementStatType {
	private String itemChannel;
	private String itemID;
	private String objID;
	private String roID;
	private String status;
	private String storyID;
	/**
	 * Held as text; no parsing or format check is done here.
	 */
	private String time;

	public String getItemChannel() {
		return itemChannel;
	}

	public void setItemChannel(String itemChannel) {
		this.itemChannel = itemChannel;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStoryID() {
		return storyID;
	}

	public void setStoryID(String storyID) {
		this.storyID = storyID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
