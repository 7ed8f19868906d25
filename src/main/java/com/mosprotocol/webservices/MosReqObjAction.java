/*
 * Pairs a message header with a MosReqObjActionType payload; MosReqObjActionResponse holds a
 * MosAckType. Both fields are held by reference and start null.
 */
package com.mosprotocol.webservices;

public class MosReqObjAction {
	private MosHeaderType mosHeaderInput;
	private MosReqObjActionType mosReqObjActionInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public MosReqObjActionType getMosReqObjActionInput() {
		return mosReqObjActionInput;
	}

	public void setMosReqObjActionInput(MosReqObjActionType mosReqObjActionInput) {
		this.mosReqObjActionInput = mosReqObjActionInput;
	}
}
