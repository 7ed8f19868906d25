/*
 * Holds a list of ObjProxyPathType values. The list is created lazily by its only accessor and is
 * never returned as null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfObjProxyPathType {
	private List<ObjProxyPathType> objProxyPathType;

	@XmlElement
	public List<ObjProxyPathType> getObjProxyPathType() {
		if (objProxyPathType == null) {
			objProxyPathType = new ArrayList<ObjProxyPathType>();
		}
		return objProxyPathType;
	}
}
