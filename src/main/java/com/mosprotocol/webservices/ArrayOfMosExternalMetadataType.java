package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfMosExternalMetadataType {
	private List<MosExternalMetadataType> mosExternalMetadataType;

	public List<MosExternalMetadataType> getMosExternalMetadataType() {
		if (mosExternalMetadataType == null) {
			mosExternalMetadataType = new ArrayList<MosExternalMetadataType>();
		}
		return mosExternalMetadataType;
	}
}
