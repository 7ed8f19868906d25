/*
 * Response holder whose only field is the acknowledgement for a ready-to-air request.
 */
package com.mosprotocol.webservices;

public class RoReadyToAirResponse {
	private RoAckType roReadyToAirResult;

	public RoAckType getRoReadyToAirResult() {
		return roReadyToAirResult;
	}

	public void setRoReadyToAirResult(RoAckType roReadyToAirResult) {
		this.roReadyToAirResult = roReadyToAirResult;
	}
}
