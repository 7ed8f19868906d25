/*
 * Full running-order record used as create input, with timing, channel, macro and trigger strings,
 * optional external metadata and a list of stories. Because it extends Entity it can be stored or
 * passed wherever Entity is expected. RoListType reuses it unchanged as the result of a single
 * running-order request.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class RoCreateType extends Entity {
	/**
	 * Primitive boolean, so it reads false until setActive(true) is called.
	 */
	private boolean active;
	private String macroIn;
	private String macroOut;
	/**
	 * Unlike story, this list is not created up front, so getMosExternalMetadata returns null on a
	 * fresh instance.
	 */
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	private String roChannel;
	private String roEdDur;
	private String roEdStart;
	private String roID;
	private String roSlug;
	private String roTrigger;
	private String status;
	/**
	 * Created empty, so callers can add stories through getStory() without a null check on a new
	 * instance.
	 */
	private ArrayOfStoryType story = new ArrayOfStoryType();

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getMacroIn() {
		return macroIn;
	}

	public void setMacroIn(String macroIn) {
		this.macroIn = macroIn;
	}

	public String getMacroOut() {
		return macroOut;
	}

	public void setMacroOut(String macroOut) {
		this.macroOut = macroOut;
	}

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayOfStoryType getStory() {
		return story;
	}

	/**
	 * Accepts null, after which getStory() returns null and the empty default is gone.
	 */
	public void setStory(ArrayOfStoryType story) {
		this.story = story;
	}
}
