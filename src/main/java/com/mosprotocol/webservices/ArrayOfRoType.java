/*
 * Wraps a list of RoType entries. The getter creates the list on first use, so it is never null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfRoType {
	private List<RoType> roType;

	@XmlElement
	public List<RoType> getRoType() {
		if (roType == null) {
			roType = new ArrayList<RoType>();
		}
		return roType;
	}
}
