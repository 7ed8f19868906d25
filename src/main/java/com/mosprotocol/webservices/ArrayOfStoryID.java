/*
 * Wraps a list of story ID strings. The getter creates it on first access, so it never returns
 * null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfStoryID {
	private List<String> storyID;

	@XmlElement
	public List<String> getStoryID() {
		if (storyID == null) {
			storyID = new ArrayList<String>();
		}
		return storyID;
	}
}
