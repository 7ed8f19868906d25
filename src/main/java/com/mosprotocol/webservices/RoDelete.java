/*
 * Running-order delete request: a MOS header plus the id of the running order to remove.
 */
package com.mosprotocol.webservices;

public class RoDelete {
	/**
	 * Exposed as getMosHeader/setMosHeader, not mosHeaderInput as in the other request wrappers,
	 * so code looking up the property by name must use this spelling.
	 */
	private MosHeaderType mosHeader;
	private String roID;

	public MosHeaderType getMosHeader() {
		return mosHeader;
	}

	public void setMosHeader(MosHeaderType mosHeader) {
		this.mosHeader = mosHeader;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}
}
