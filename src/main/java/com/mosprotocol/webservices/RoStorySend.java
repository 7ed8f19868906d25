/*
 * Story-send request: a MOS header plus the story payload to send into a running order.
 */
package com.mosprotocol.webservices;

public class RoStorySend {
	private MosHeaderType mosHeaderInput;
	private RoStorySendType roStorySendInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public RoStorySendType getRoStorySendInput() {
		return roStorySendInput;
	}

	public void setRoStorySendInput(RoStorySendType roStorySendInput) {
		this.roStorySendInput = roStorySendInput;
	}
}
