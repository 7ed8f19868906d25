/*
 * Response holder whose only field is the acknowledgement for an element status report.
 */
package com.mosprotocol.webservices;

public class RoElementStatResponse {
	private RoAckType roElementStatResult;

	public RoAckType getRoElementStatResult() {
		return roElementStatResult;
	}

	public void setRoElementStatResult(RoAckType roElementStatResult) {
		this.roElementStatResult = roElementStatResult;
	}
}
