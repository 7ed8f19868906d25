/*
 * One page of listed objects: the object list plus start, total and status strings and the
 * queryID.
 */
package com.mosprotocol.webservices;

public class MosObjListType {
	/**
	 * listReturnStart and listReturnTotal are strings, so no check ties the start offset or the
	 * total to the size of mosList.
	 */
	private String listReturnStart;
	private String listReturnStatus;
	private String listReturnTotal;
	/**
	 * mosList stays null until set; once a wrapper is set, its inner list is created lazily by
	 * ArrayOfMosObjType.
	 */
	private ArrayOfMosObjType mosList;
	private String queryID;

	public String getListReturnStart() {
		return listReturnStart;
	}

	public void setListReturnStart(String listReturnStart) {
		this.listReturnStart = listReturnStart;
	}

	public String getListReturnStatus() {
		return listReturnStatus;
	}

	public void setListReturnStatus(String listReturnStatus) {
		this.listReturnStatus = listReturnStatus;
	}

	public String getListReturnTotal() {
		return listReturnTotal;
	}

	public void setListReturnTotal(String listReturnTotal) {
		this.listReturnTotal = listReturnTotal;
	}

	public ArrayOfMosObjType getMosList() {
		return mosList;
	}

	public void setMosList(ArrayOfMosObjType mosList) {
		this.mosList = mosList;
	}

	public String getQueryID() {
		return queryID;
	}

	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}
}
