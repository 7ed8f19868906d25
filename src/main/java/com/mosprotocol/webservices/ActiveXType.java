/*
 * Plain mutable bean with five string properties for a control: default parameters, file location,
 * name, slug and mode. All fields start null. Each setter stores whatever it is given, including
 * null or an empty string, with no checks.
 */
package com.mosprotocol.webservices;

public class ActiveXType {
	private String controlDefaultParams;
	private String controlFileLocation;
	private String controlName;
	private String controlSlug;
	private String mode;

	public String getControlDefaultParams() {
		return controlDefaultParams;
	}

	public void setControlDefaultParams(String controlDefaultParams) {
		this.controlDefaultParams = controlDefaultParams;
	}

	public String getControlFileLocation() {
		return controlFileLocation;
	}

	public void setControlFileLocation(String controlFileLocation) {
		this.controlFileLocation = controlFileLocation;
	}

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public String getControlSlug() {
		return controlSlug;
	}

	public void setControlSlug(String controlSlug) {
		this.controlSlug = controlSlug;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
