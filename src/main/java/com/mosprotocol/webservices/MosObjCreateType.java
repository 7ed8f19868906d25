/*
 * Fields for a new object: creator, description, duration, group, slug, objTB, type, a time and
 * external metadata. Compared with MosObjType it has no objID, revision, paths or status, so none
 * of those can be sent through this type.
 */
package com.mosprotocol.webservices;

public class MosObjCreateType {
	private String createdBy;
	private String description;
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	/**
	 * objDur and objTB are strings, so any numeric meaning is left to whoever reads them. Nothing
	 * here parses or checks them.
	 */
	private String objDur;
	private String objGroup;
	/**
	 * objSlug starts as an empty string instead of null, while the other strings start null;
	 * setObjSlug can still replace it with null.
	 */
	private String objSlug = "";
	private String objTB;
	private String objType;
	private String time;

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayOfMosExternalMetadataType getMosExternalMetadata() {
		return mosExternalMetadata;
	}

	public void setMosExternalMetadata(ArrayOfMosExternalMetadataType mosExternalMetadata) {
		this.mosExternalMetadata = mosExternalMetadata;
	}

	public String getObjDur() {
		return objDur;
	}

	public void setObjDur(String objDur) {
		this.objDur = objDur;
	}

	public String getObjGroup() {
		return objGroup;
	}

	public void setObjGroup(String objGroup) {
		this.objGroup = objGroup;
	}

	public String getObjSlug() {
		return objSlug;
	}

	public void setObjSlug(String objSlug) {
		this.objSlug = objSlug;
	}

	public String getObjTB() {
		return objTB;
	}

	public void setObjTB(String objTB) {
		this.objTB = objTB;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
