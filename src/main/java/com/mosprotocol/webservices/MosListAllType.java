/*
 * Holds one ArrayOfMosObjType, whose inner MosObjType list is created lazily.
 */
package com.mosprotocol.webservices;

public class MosListAllType {
	private ArrayOfMosObjType mosObj;

	public ArrayOfMosObjType getMosObj() {
		return mosObj;
	}

	public void setMosObj(ArrayOfMosObjType mosObj) {
		this.mosObj = mosObj;
	}
}
