/*
 * Response to the all-running-orders request: an acknowledgement and the list of running orders.
 */
package com.mosprotocol.webservices;

public class RoReqAllResponse {
	private RoAckType roAckResult;
	/**
	 * ArrayOfRoType, not RoListType, so these entries are separate from the create/list record
	 * type.
	 */
	private ArrayOfRoType roReqAllResult;

	public RoAckType getRoAckResult() {
		return roAckResult;
	}

	public void setRoAckResult(RoAckType roAckResult) {
		this.roAckResult = roAckResult;
	}

	public ArrayOfRoType getRoReqAllResult() {
		return roReqAllResult;
	}

	public void setRoReqAllResult(ArrayOfRoType roReqAllResult) {
		this.roReqAllResult = roReqAllResult;
	}
}
