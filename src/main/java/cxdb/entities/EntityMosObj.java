/*
 * Extends the MOS web-service object with header and object type IDs, each starting at -1 until a
 * setter assigns it.
 */
package cxdb.entities;

import com.mosprotocol.webservices.MosObj;

public class EntityMosObj extends MosObj {
	
	int mosHeaderTypeID = -1;
	int mosObjTypeID = -1;
		
	public int getMosHeaderTypeID() {
		return mosHeaderTypeID;
	}
	public void setMosHeaderTypeID(int mosHeaderTypeID) {
		this.mosHeaderTypeID = mosHeaderTypeID;
	}
	public int getMosObjTypeID() {
		return mosObjTypeID;
	}
	public void setMosObjTypeID(int mosObjTypeID) {
		this.mosObjTypeID = mosObjTypeID;
	}
	
	

}
