/*
 * Request for every running order, carrying only the MOS header.
 */
package com.mosprotocol.webservices;

public class RoReqAll {
	private MosHeaderType mosHeaderInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}
}
