/*
 * Wraps one MosAckType, stored as mosReqAllResult and null until set.
 */
package com.mosprotocol.webservices;

public class MosReqAllResponse {
	private MosAckType mosReqAllResult;

	public MosAckType getMosReqAllResult() {
		return mosReqAllResult;
	}

	public void setMosReqAllResult(MosAckType mosReqAllResult) {
		this.mosReqAllResult = mosReqAllResult;
	}
}
