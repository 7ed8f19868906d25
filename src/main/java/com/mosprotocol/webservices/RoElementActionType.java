/*
 * Payload of an element action: the running-order id, a source element set and a target element
 * set. All three start null.
 */
package com.mosprotocol.webservices;

public class RoElementActionType {
	private ElementSourceType elementSource;
	/**
	 * The field and accessors are named elementTargetType, unlike elementSource, so the property
	 * name carries the Type suffix.
	 */
	private ElementTargetType elementTargetType;
	private String roID;

	public ElementSourceType getElementSource() {
		return elementSource;
	}

	public void setElementSource(ElementSourceType elementSource) {
		this.elementSource = elementSource;
	}

	public ElementTargetType getElementTargetType() {
		return elementTargetType;
	}

	public void setElementTargetType(ElementTargetType elementTargetType) {
		this.elementTargetType = elementTargetType;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}
}
