package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfRoType {
	private List<RoType> roType;

	public List<RoType> getRoType() {
		if (roType == null) {
			roType = new ArrayList<RoType>();
		}
		return roType;
	}
}
