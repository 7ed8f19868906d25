/*
 * Response holder whose only field is the acknowledgement for a running-order metadata replace.
 */
package com.mosprotocol.webservices;

public class RoMetadataReplaceResponse {
	private RoAckType roMetadataReplaceResult;

	public RoAckType getRoMetadataReplaceResult() {
		return roMetadataReplaceResult;
	}

	public void setRoMetadataReplaceResult(RoAckType roMetadataReplaceResult) {
		this.roMetadataReplaceResult = roMetadataReplaceResult;
	}
}
