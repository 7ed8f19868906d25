/*
 * Pairs a header with a single objID string. Nothing checks that the ID is non-null or non-empty.
 */
package com.mosprotocol.webservices;

public class MosReqObj {
	private MosHeaderType mosHeaderInput;
	private String objID;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}
}
