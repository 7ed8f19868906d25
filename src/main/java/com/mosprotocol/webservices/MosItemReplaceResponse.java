/*
 * Wraps a single RoAckType result, null until setMosItemReplaceResult is called.
 */
package com.mosprotocol.webservices;

public class MosItemReplaceResponse {
	private RoAckType mosItemReplaceResult;

	public RoAckType getMosItemReplaceResult() {
		return mosItemReplaceResult;
	}

	public void setMosItemReplaceResult(RoAckType mosItemReplaceResult) {
		this.mosItemReplaceResult = mosItemReplaceResult;
	}
}
