/*
 * Wraps a list of MosExternalMetadataType entries, held by ItemType, MosObjType, MosObjCreateType
 * and MosReqObjActionType. The getter creates the list on its first call, so it never returns
 * null.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfMosExternalMetadataType {
	private List<MosExternalMetadataType> mosExternalMetadataType;

	@XmlElement
	public List<MosExternalMetadataType> getMosExternalMetadataType() {
		if (mosExternalMetadataType == null) {
			mosExternalMetadataType = new ArrayList<MosExternalMetadataType>();
		}
		return mosExternalMetadataType;
	}
}
