/*
 * Single running-order request: a MOS header plus the id of the running order asked for.
 */
package com.mosprotocol.webservices;

public class RoReq {
	private MosHeaderType mosHeaderInput;
	private String roID;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}
}
