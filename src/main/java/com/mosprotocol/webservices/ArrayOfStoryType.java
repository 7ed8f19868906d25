/*
 * Holds a list of StoryType entries. The list is created lazily, and that same list object is what
 * the getter hands back.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfStoryType {
	private List<StoryType> storyType;

	@XmlElement
	public List<StoryType> getStoryType() {
		if (storyType == null) {
			storyType = new ArrayList<StoryType>();
		}
		return storyType;
	}
}
