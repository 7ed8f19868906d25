package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfSearchFieldType {
	private List<SearchFieldType> searchFieldType;

	public List<SearchFieldType> getSearchFieldType() {
		if (searchFieldType == null) {
			searchFieldType = new ArrayList<SearchFieldType>();
		}
		return searchFieldType;
	}
}
