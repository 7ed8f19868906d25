/*
 * Holds one MosAckType result, null until setMosObjResult is called.
 */
package com.mosprotocol.webservices;

public class MosObjResponse {
	private MosAckType mosObjResult;

	public MosAckType getMosObjResult() {
		return mosObjResult;
	}

	public void setMosObjResult(MosAckType mosObjResult) {
		this.mosObjResult = mosObjResult;
	}
}
