/*
 * Running-order create request: the MOS header plus the RoCreateType payload to create.
 */
package com.mosprotocol.webservices;

public class RoCreate {
	private MosHeaderType mosHeaderInput;
	private RoCreateType roCreateInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public RoCreateType getRoCreateInput() {
		return roCreateInput;
	}

	public void setRoCreateInput(RoCreateType roCreateInput) {
		this.roCreateInput = roCreateInput;
	}
}
