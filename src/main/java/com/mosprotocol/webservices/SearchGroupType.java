/*
 * Groups search fields into one list, null until set.
 */
package com.mosprotocol.webservices;

public class SearchGroupType {
	private ArrayOfSearchFieldType searchField;

	public ArrayOfSearchFieldType getSearchField() {
		return searchField;
	}

	public void setSearchField(ArrayOfSearchFieldType searchField) {
		this.searchField = searchField;
	}
}
