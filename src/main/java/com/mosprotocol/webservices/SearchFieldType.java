/*
 * Holds one search field, given as an XPath string.
 */
package com.mosprotocol.webservices;

public class SearchFieldType {
	private String xPath;

	public String getXPath() {
		return xPath;
	}

	public void setXPath(String xPath) {
		this.xPath = xPath;
	}
}
