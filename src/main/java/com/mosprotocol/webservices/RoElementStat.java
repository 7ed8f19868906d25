/*
 * Element status request: a MOS header, an element name as a string and the status payload.
 */
package com.mosprotocol.webservices;

public class RoElementStat {
	/**
	 * Free string with no check; RoElementStatType does not read it.
	 */
	private String element;
	private MosHeaderType mosHeaderInput;
	private RoElementStatType roElementStatInput;

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public RoElementStatType getRoElementStatInput() {
		return roElementStatInput;
	}

	public void setRoElementStatInput(RoElementStatType roElementStatInput) {
		this.roElementStatInput = roElementStatInput;
	}
}
