package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfStoryID {
	private List<String> storyID;

	public List<String> getStoryID() {
		if (storyID == null) {
			storyID = new ArrayList<String>();
		}
		return storyID;
	}
}
