/*
 * Wraps the MosObjType list that MosListAllType and MosObjListType carry. The list is created on
 * first access.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ArrayOfMosObjType {
	private List<MosObjType> mosObjType;

	/**
	 * The live list is returned, so additions go straight into this wrapper.
	 */
	@XmlElement
	public List<MosObjType> getMosObjType() {
		if (mosObjType == null) {
			mosObjType = new ArrayList<MosObjType>();
		}
		return mosObjType;
	}
}
