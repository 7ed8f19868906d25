/*
 * Holds a list of ObjPathType values. The getter creates it when first needed, so callers never
 * see null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfObjPathType {
	private List<ObjPathType> objPathType;

	@XmlElement
	public List<ObjPathType> getObjPathType() {
		if (objPathType == null) {
			objPathType = new ArrayList<ObjPathType>();
		}
		return objPathType;
	}
}
