/*
 * New running-order metadata without stories. Unlike RoType, four strings and the metadata list
 * start non-null. For example, a new instance with only setRoID("R1") returns "" from
 * getRoChannel() but null from getRoSlug().
 */
package com.mosprotocol.webservices;

public class RoMetadataReplaceType {
	/**
	 * Created empty, so code can add metadata entries without first checking for null.
	 */
	private ArrayOfMosExternalMetadataType mosExternalMetadata = new ArrayOfMosExternalMetadataType();
	private String roChannel = "";
	private String roEdDur = "";
	private String roEdStart = "";
	/**
	 * roID and roSlug have no initializer, so they stay null unless set.
	 */
	private String roID;
	private String roSlug;
	private String roTrigger = "";

	public ArrayOfMosExternalMetadataType getMosExternalMetadata() {
		return mosExternalMetadata;
	}

	public void setMosExternalMetadata(ArrayOfMosExternalMetadataType mosExternalMetadata) {
		this.mosExternalMetadata = mosExternalMetadata;
	}

	public String getRoChannel() {
		return roChannel;
	}

	public void setRoChannel(String roChannel) {
		this.roChannel = roChannel;
	}

	public String getRoEdDur() {
		return roEdDur;
	}

	public void setRoEdDur(String roEdDur) {
		this.roEdDur = roEdDur;
	}

	public String getRoEdStart() {
		return roEdStart;
	}

	public void setRoEdStart(String roEdStart) {
		this.roEdStart = roEdStart;
	}

	public String getRoID() {
		return roID;
	}

	public void setRoID(String roID) {
		this.roID = roID;
	}

	public String getRoSlug() {
		return roSlug;
	}

	public void setRoSlug(String roSlug) {
		this.roSlug = roSlug;
	}

	public String getRoTrigger() {
		return roTrigger;
	}

	public void setRoTrigger(String roTrigger) {
		this.roTrigger = roTrigger;
	}
}
