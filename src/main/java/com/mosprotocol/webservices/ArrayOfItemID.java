package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfItemID {
	private List<String> itemID;

	public List<String> getItemID() {
		if (itemID == null) {
			itemID = new ArrayList<String>();
		}
		return itemID;
	}
}
