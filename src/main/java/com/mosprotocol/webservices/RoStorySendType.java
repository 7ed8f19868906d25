/*
 * Payload of a story send: running-order and story ids, number and slug as strings, an optional
 * metadata list and a structured story body. Every field starts null.
 */
package com.mosprotocol.webservices;

public class RoStorySendType {
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	private String roID;
	/**
	 * A StoryBodyType object rather than the raw string kept in StoryType.storyBody, so the flag
	 * and the text travel together.
	 */
	private StoryBodyType storyBody;
	private String storyID;
	/**
	 * Kept as a string, so values are not checked or ordered numerically.
	 */
	private String storyNum;
	private String storySlug;

	public ArrayOfMosExternalMetadataType getMosExternalMetadata() {
		return mosExternalMetadata;
	}

	public void setMosExternalMetadata(ArrayOfMosExternalMetadataType mosExternalMetadata) {
		this.mosExternalMetadata = mosExternalMetadata;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}

	public StoryBodyType getStoryBody() {
		return storyBody;
	}

	public void setStoryBody(StoryBodyType storyBody) {
		this.storyBody = storyBody;
	}

	public String getStoryID() {
		return storyID;
	}

	public void setStoryID(String storyID) {
		this.storyID = storyID;
	}

	public String getStoryNum() {
		return storyNum;
	}

	public void setStoryNum(String storyNum) {
		this.storyNum = storyNum;
	}

	public String getStorySlug() {
		return storySlug;
	}

	public void setStorySlug(String storySlug) {
		this.storySlug = storySlug;
	}
}
