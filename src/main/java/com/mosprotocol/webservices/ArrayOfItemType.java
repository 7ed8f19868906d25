/*
 * Wraps a list of ItemType entries. The list is created lazily on the first read, so it is never
 * null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfItemType {
	private List<ItemType> itemType;

	/**
	 * JAXB fills the list through this getter, because the class has no setter.
	 */
	@XmlElement
	public List<ItemType> getItemType() {
		if (itemType == null) {
			itemType = new ArrayList<ItemType>();
		}
		return itemType;
	}
}
