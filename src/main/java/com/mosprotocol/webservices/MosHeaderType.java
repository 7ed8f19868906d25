/*
 * Header that several request beans here carry, pairing an int message ID with mosID and ncsID
 * strings.
 */
package com.mosprotocol.webservices;

public class MosHeaderType {
	/**
	 * messageID is a primitive int, so a header whose setter was never called reports 0.
	 */
	private int messageID;
	private String mosID;
	private String ncsID;

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public String getMosID() {
		return mosID;
	}

	public void setMosID(String mosID) {
		this.mosID = mosID;
	}

	public String getNcsID() {
		return ncsID;
	}

	public void setNcsID(String ncsID) {
		this.ncsID = ncsID;
	}
}
