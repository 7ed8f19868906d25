/*
 * Pairs a header with an int pauseInput, which reads 0 when unset. MosReqAllResponse holds a
 * MosAckType result.
 */
package com.mosprotocol.webservices;

public class MosReqAll {
	private MosHeaderType mosHeaderInput;
	private int pauseInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public int getPauseInput() {
		return pauseInput;
	}

	public void setPauseInput(int pauseInput) {
		this.pauseInput = pauseInput;
	}
}
