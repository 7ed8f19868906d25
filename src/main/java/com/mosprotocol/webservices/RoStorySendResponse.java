/*
 * Response holder whose only field is the acknowledgement for a story send.
 */
package com.mosprotocol.webservices;

public class RoStorySendResponse {
	private RoAckType roStorySendResult;

	public RoAckType getRoStorySendResult() {
		return roStorySendResult;
	}

	public void setRoStorySendResult(RoAckType roStorySendResult) {
		this.roStorySendResult = roStorySendResult;
	}
}
