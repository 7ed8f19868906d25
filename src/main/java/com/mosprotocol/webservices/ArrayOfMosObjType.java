package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfMosObjType {
	private List<MosObjType> mosObjType;

	public List<MosObjType> getMosObjType() {
		if (mosObjType == null) {
			mosObjType = new ArrayList<MosObjType>();
		}
		return mosObjType;
	}
}
