/*
 * Response holder whose only field is the acknowledgement for a running-order replace.
 */
package com.mosprotocol.webservices;

public class RoReplaceResponse {
	private RoAckType roReplaceResult;

	public RoAckType getRoReplaceResult() {
		return roReplaceResult;
	}

	public void setRoReplaceResult(RoAckType roReplaceResult) {
		this.roReplaceResult = roReplaceResult;
	}
}
