/*
 * Holds a single HeartbeatType, the same type Heartbeat carries as its input.
 */
package com.mosprotocol.webservices;

public class HeartbeatResponse {
	private HeartbeatType heartbeatResult;

	public HeartbeatType getHeartbeatResult() {
		return heartbeatResult;
	}

	public void setHeartbeatResult(HeartbeatType heartbeatResult) {
		this.heartbeatResult = heartbeatResult;
	}
}
