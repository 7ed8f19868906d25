/*
 * Search criteria for an object list: free-text generalSearch, a schema, a queryID, a
 * SearchGroupType and start and end bounds.
 */
package com.mosprotocol.webservices;

public class MosReqObjListType {
	private String generalSearch;
	/**
	 * listReturnStart and listReturnEnd are strings, so nothing here parses them or checks that
	 * start is not past end. MosObjListType returns a start and a total but no end.
	 */
	private String listReturnEnd;
	private String listReturnStart;
	private String mosSchema;
	private String queryID;
	/**
	 * searchGroup is held by reference and stays null until set.
	 */
	private SearchGroupType searchGroup;

	public String getGeneralSearch() {
		return generalSearch;
	}

	public void setGeneralSearch(String generalSearch) {
		this.generalSearch = generalSearch;
	}

	public String getListReturnEnd() {
		return listReturnEnd;
	}

	public void setListReturnEnd(String listReturnEnd) {
		this.listReturnEnd = listReturnEnd;
	}

	public String getListReturnStart() {
		return listReturnStart;
	}

	public void setListReturnStart(String listReturnStart) {
		this.listReturnStart = listReturnStart;
	}

	public String getMosSchema() {
		return mosSchema;
	}

	public void setMosSchema(String mosSchema) {
		this.mosSchema = mosSchema;
	}

	public String getQueryID() {
		return queryID;
	}

	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}

	public SearchGroupType getSearchGroup() {
		return searchGroup;
	}

	public void setSearchGroup(SearchGroupType searchGroup) {
		this.searchGroup = searchGroup;
	}
}
