/*
 * Carries the answer to an object request: an acknowledgement (MosAckType) together with the
 * requested object (MosObjType). Both fields stay null until their setters are called.
 */
package com.mosprotocol.webservices;

public class MosReqObjResponse {
	private MosAckType mosAckResult;
	private MosObjType mosReqObjResult;

	public MosAckType getMosAckResult() {
		return mosAckResult;
	}

	public void setMosAckResult(MosAckType mosAckResult) {
		this.mosAckResult = mosAckResult;
	}

	public MosObjType getMosReqObjResult() {
		return mosReqObjResult;
	}

	public void setMosReqObjResult(MosObjType mosReqObjResult) {
		this.mosReqObjResult = mosReqObjResult;
	}
}
