package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfObjPathType {
	private List<ObjPathType> objPathType;

	public List<ObjPathType> getObjPathType() {
		if (objPathType == null) {
			objPathType = new ArrayList<ObjPathType>();
		}
		return objPathType;
	}
}
