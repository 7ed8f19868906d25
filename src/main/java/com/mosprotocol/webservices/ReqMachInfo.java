/*
 * Request input for machine information, carrying only the MOS header.
 */
package com.mosprotocol.webservices;

public class ReqMachInfo {
	private MosHeaderType mosHeaderInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}
}
