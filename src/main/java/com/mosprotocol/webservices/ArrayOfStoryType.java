package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfStoryType {
	private List<StoryType> storyType;

	public List<StoryType> getStoryType() {
		if (storyType == null) {
			storyType = new ArrayList<StoryType>();
		}
		return storyType;
	}
}
