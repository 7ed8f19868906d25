/*
 * Pairs a message header with a MosObjCreateType payload. MosObjCreateResponse holds the matching
 * MosAckType. Both fields start null.
 */
package com.mosprotocol.webservices;

public class MosObjCreate {
	private MosHeaderType mosHeaderInput;
	private MosObjCreateType mosObjCreateInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public MosObjCreateType getMosObjCreateInput() {
		return mosObjCreateInput;
	}

	public void setMosObjCreateInput(MosObjCreateType mosObjCreateInput) {
		this.mosObjCreateInput = mosObjCreateInput;
	}
}
