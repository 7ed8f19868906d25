/*
 * Response holder whose only field is the acknowledgement returned for an element action.
 */
package com.mosprotocol.webservices;

public class RoElementActionResponse {
	private RoAckType roElementActionResult;

	public RoAckType getRoElementActionResult() {
		return roElementActionResult;
	}

	public void setRoElementActionResult(RoAckType roElementActionResult) {
		this.roElementActionResult = roElementActionResult;
	}
}
