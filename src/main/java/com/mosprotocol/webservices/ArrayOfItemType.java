package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfItemType {
	private List<ItemType> itemType;

	public List<ItemType> getItemType() {
		if (itemType == null) {
			itemType = new ArrayList<ItemType>();
		}
		return itemType;
	}
}
