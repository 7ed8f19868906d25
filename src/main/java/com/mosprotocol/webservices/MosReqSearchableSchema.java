/*
 * Request input for the searchable schema: a MOS header plus a user name. Both fields are plain
 * strings or objects with no checks.
 */
package com.mosprotocol.webservices;

public class MosReqSearchableSchema {
	private MosHeaderType mosHeaderInput;
	private String username;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
