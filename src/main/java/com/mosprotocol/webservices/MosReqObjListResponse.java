/*
 * Wraps one MosObjListType page as mosReqObjListResult, null until its setter is called.
 */
package com.mosprotocol.webservices;

public class MosReqObjListResponse {
	private MosObjListType mosReqObjListResult;

	public MosObjListType getMosReqObjListResult() {
		return mosReqObjListResult;
	}

	public void setMosReqObjListResult(MosObjListType mosReqObjListResult) {
		this.mosReqObjListResult = mosReqObjListResult;
	}
}
