/*
 * Carries a header, a MosReqObjListType with the search criteria, and a username string.
 * MosReqObjListResponse holds a MosObjListType. The username is stored as given and not checked
 * here.
 */
package com.mosprotocol.webservices;

public class MosReqObjList {
	private MosHeaderType mosHeaderInput;
	private MosReqObjListType mosReqObjListInput;
	private String username;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public MosReqObjListType getMosReqObjListInput() {
		return mosReqObjListInput;
	}

	public void setMosReqObjListInput(MosReqObjListType mosReqObjListInput) {
		this.mosReqObjListInput = mosReqObjListInput;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
