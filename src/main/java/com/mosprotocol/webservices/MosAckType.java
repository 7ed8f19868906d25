/*
 * Holds an object ID, an int revision, a status and a status description. MosObjResponse,
 * MosObjCreateResponse, MosReqAllResponse and MosReqObjActionResponse each wrap one as their
 * result.
 */
package com.mosprotocol.webservices;

public class MosAckType {
	private String objID;
	/**
	 * objRev is an int here, unlike the string objRev in MosObjType, so it reads 0 when never set.
	 */
	private int objRev;
	private String status;
	private String statusDescription;

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public int getObjRev() {
		return objRev;
	}

	public void setObjRev(int objRev) {
		this.objRev = objRev;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
}
