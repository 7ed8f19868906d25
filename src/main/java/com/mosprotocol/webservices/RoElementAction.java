/*
 * Element action request: a MOS header, an operation name as a free string and the source/target
 * payload. The operation value is not checked here.
 */
package com.mosprotocol.webservices;

public class RoElementAction {
	private MosHeaderType mosHeaderInput;
	/**
	 * Any string is accepted; whatever acts on the request decides which values mean what.
	 */
	private String operation;
	private RoElementActionType roElementActionInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public RoElementActionType getRoElementActionInput() {
		return roElementActionInput;
	}

	public void setRoElementActionInput(RoElementActionType roElementActionInput) {
		this.roElementActionInput = roElementActionInput;
	}
}
