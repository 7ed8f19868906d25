/*
 * Response holder whose only field is the acknowledgement for a running-order create.
 */
package com.mosprotocol.webservices;

public class RoCreateResponse {
	private RoAckType roCreateResult;

	public RoAckType getRoCreateResult() {
		return roCreateResult;
	}

	public void setRoCreateResult(RoAckType roCreateResult) {
		this.roCreateResult = roCreateResult;
	}
}
