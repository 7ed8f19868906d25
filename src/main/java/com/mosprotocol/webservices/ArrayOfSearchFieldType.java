/*
 * Wraps a list of SearchFieldType entries. The list is created lazily on the first read and is
 * returned directly for callers to fill.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfSearchFieldType {
	private List<SearchFieldType> searchFieldType;

	@XmlElement
	public List<SearchFieldType> getSearchFieldType() {
		if (searchFieldType == null) {
			searchFieldType = new ArrayList<SearchFieldType>();
		}
		return searchFieldType;
	}
}
