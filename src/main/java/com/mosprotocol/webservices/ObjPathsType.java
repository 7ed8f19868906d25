/*
 * Groups two lists, one of object paths and one of proxy paths, each null until set. Neither
 * setter copies or checks the list it is given.
 */
package com.mosprotocol.webservices;

public class ObjPathsType {
	private ArrayOfObjPathType objPath;
	private ArrayOfObjProxyPathType objProxyPath;

	public ArrayOfObjPathType getObjPath() {
		return objPath;
	}

	public void setObjPath(ArrayOfObjPathType objPath) {
		this.objPath = objPath;
	}

	public ArrayOfObjProxyPathType getObjProxyPath() {
		return objProxyPath;
	}

	public void setObjProxyPath(ArrayOfObjProxyPathType objProxyPath) {
		this.objProxyPath = objProxyPath;
	}
}
