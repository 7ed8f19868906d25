/*
 * Carries one time value, kept as an unparsed string.
 */
package com.mosprotocol.webservices;

public class HeartbeatType {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
