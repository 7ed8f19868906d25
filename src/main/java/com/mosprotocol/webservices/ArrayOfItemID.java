/*
 * Wraps a list of item ID strings. The list is created on the first read, so the getter never
 * returns null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfItemID {
	private List<String> itemID;

	/**
	 * There is no setter, so callers fill the list by adding to the list this getter returns.
	 */
	@XmlElement
	public List<String> getItemID() {
		if (itemID == null) {
			itemID = new ArrayList<String>();
		}
		return itemID;
	}
}
