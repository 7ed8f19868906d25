/*
 * Ready-to-air request: a MOS header, a running-order id and the roAir value as a string.
 */
package com.mosprotocol.webservices;

public class RoReadyToAir {
	private MosHeaderType mosHeaderInput;
	/**
	 * Free string with no check on its value.
	 */
	private String roAir;
	private String roID;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getRoAir() {
		return roAir;
	}

	public void setRoAir(String roAir) {
		this.roAir = roAir;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}
}
