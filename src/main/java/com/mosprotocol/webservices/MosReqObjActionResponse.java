/*
 * Wraps one MosAckType as mosReqObjActionResult, null until its setter is called.
 */
package com.mosprotocol.webservices;

public class MosReqObjActionResponse {
	private MosAckType mosReqObjActionResult;

	public MosAckType getMosReqObjActionResult() {
		return mosReqObjActionResult;
	}

	public void setMosReqObjActionResult(MosAckType mosReqObjActionResult) {
		this.mosReqObjActionResult = mosReqObjActionResult;
	}
}
