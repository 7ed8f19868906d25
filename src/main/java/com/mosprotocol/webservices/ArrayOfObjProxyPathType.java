package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfObjProxyPathType {
	private List<ObjProxyPathType> objProxyPathType;

	public List<ObjProxyPathType> getObjProxyPathType() {
		if (objProxyPathType == null) {
			objProxyPathType = new ArrayList<ObjProxyPathType>();
		}
		return objProxyPathType;
	}
}
