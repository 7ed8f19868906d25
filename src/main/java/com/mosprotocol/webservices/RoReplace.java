/*
 * Running-order replace request: a MOS header plus the RoReplaceType payload.
 */
package com.mosprotocol.webservices;

public class RoReplace {
	private MosHeaderType mosHeaderInput;
	private RoReplaceType roReplaceInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public RoReplaceType getRoReplaceInput() {
		return roReplaceInput;
	}

	public void setRoReplaceInput(RoReplaceType roReplaceInput) {
		this.roReplaceInput = roReplaceInput;
	}
}
