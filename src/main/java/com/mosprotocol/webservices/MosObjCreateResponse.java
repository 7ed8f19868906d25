/*
 * Holds one MosAckType under the name mosObjCreateResult, null until its setter runs.
 */
package com.mosprotocol.webservices;

public class MosObjCreateResponse {
	private MosAckType mosObjCreateResult;

	public MosAckType getMosObjCreateResult() {
		return mosObjCreateResult;
	}

	public void setMosObjCreateResult(MosAckType mosObjCreateResult) {
		this.mosObjCreateResult = mosObjCreateResult;
	}
}
