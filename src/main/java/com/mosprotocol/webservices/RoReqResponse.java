/*
 * Response to a single running-order request: an acknowledgement and the running order.
 */
package com.mosprotocol.webservices;

public class RoReqResponse {
	private RoAckType roAckResult;
	/**
	 * Typed as RoListType, so a RoCreateType must be wrapped or copied into a RoListType before it
	 * can be set here.
	 */
	private RoListType roReqResult;

	public RoAckType getRoAckResult() {
		return roAckResult;
	}

	public void setRoAckResult(RoAckType roAckResult) {
		this.roAckResult = roAckResult;
	}

	public RoListType getRoReqResult() {
		return roReqResult;
	}

	public void setRoReqResult(RoListType roReqResult) {
		this.roReqResult = roReqResult;
	}
}
