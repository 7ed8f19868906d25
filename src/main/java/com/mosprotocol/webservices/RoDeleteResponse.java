/*
 * Response holder whose only field is the acknowledgement for a running-order delete.
 */
package com.mosprotocol.webservices;

public class RoDeleteResponse {
	private RoAckType roDeleteResult;

	public RoAckType getRoDeleteResult() {
		return roDeleteResult;
	}

	public void setRoDeleteResult(RoAckType roDeleteResult) {
		this.roDeleteResult = roDeleteResult;
	}
}
