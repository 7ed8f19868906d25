/*
 * Story body paired with a boolean flag; the flag defaults to false as a primitive.
 */
package com.mosprotocol.webservices;

public class StoryBodyType {
	/**
	 * Only stored here; this class does not act on the flag.
	 */
	private boolean read1StMEMasBody;
	private String storyBody;

	public boolean getRead1StMEMasBody() {
		return read1StMEMasBody;
	}

	public void setRead1StMEMasBody(boolean read1StMEMasBody) {
		this.read1StMEMasBody = read1StMEMasBody;
	}

	public String getStoryBody() {
		return storyBody;
	}

	public void setStoryBody(String storyBody) {
		this.storyBody = storyBody;
	}
}
