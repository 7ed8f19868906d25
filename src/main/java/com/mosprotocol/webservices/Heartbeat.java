/*
 * Pairs a HeartbeatType payload with a MosHeaderType header. Both are supplied through setters,
 * held by reference and null until set.
 */
package com.mosprotocol.webservices;

public class Heartbeat {
	private HeartbeatType heartbeatInput;
	private MosHeaderType mosHeaderInput;

	public HeartbeatType getHeartbeatInput() {
		return heartbeatInput;
	}

	public void setHeartbeatInput(HeartbeatType heartbeatInput) {
		this.heartbeatInput = heartbeatInput;
	}

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}
}
