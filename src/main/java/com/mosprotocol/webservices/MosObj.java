/*
 * Pairs a message header with a single MosObjType. Both are held by reference and null until set.
 */
package com.mosprotocol.webservices;

public class MosObj {
	private MosHeaderType mosHeaderInput;
	private MosObjType mosObjInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public MosObjType getMosObjInput() {
		return mosObjInput;
	}

	public void setMosObjInput(MosObjType mosObjInput) {
		this.mosObjInput = mosObjInput;
	}
}
