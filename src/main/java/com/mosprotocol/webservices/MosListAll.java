/*
 * Wraps one MosListAllType input and, unlike MosObj and MosReqAll, carries no header.
 */
package com.mosprotocol.webservices;

public class MosListAll {
	private MosListAllType mosListAllInput;

	public MosListAllType getMosListAllInput() {
		return mosListAllInput;
	}

	public void setMosListAllInput(MosListAllType mosListAllInput) {
		this.mosListAllInput = mosListAllInput;
	}
}
