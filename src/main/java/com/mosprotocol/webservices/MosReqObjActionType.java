/*
 * Object fields plus an operation string: ID, revision, slug, group, type, duration, objTB,
 * description, abstract, creator, change stamps and external metadata. Compared with
 * MosObjCreateType it adds objID, objRev, changed, changedBy, mosAbstract and operation, and it
 * lacks the time field.
 */
package com.mosprotocol.webservices;

public class MosReqObjActionType {
	private String changed;
	private String changedBy;
	private String createdBy;
	private String description;
	private String mosAbstract;
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	private String objDur;
	private String objGroup;
	private String objID;
	/**
	 * objRev is a string, as in MosObjType but unlike the int objRev in MosAckType.
	 */
	private String objRev;
	/**
	 * objSlug starts as an empty string; every other string field here starts null.
	 */
	private String objSlug = "";
	private String objTB;
	private String objType;
	/**
	 * operation is a free string. This class neither restricts its values nor checks that objID is
	 * set alongside it.
	 */
	private String operation;

	public String getChanged() {
		return changed;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getChangedBy() {
		return changedBy;
	}

	public void setChangedBy(String changedBy) {
		this.changedBy = changedBy;
	}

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

	public String getMosAbstract() {
		return mosAbstract;
	}

	public void setMosAbstract(String mosAbstract) {
		this.mosAbstract = mosAbstract;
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

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjRev() {
		return objRev;
	}

	public void setObjRev(String objRev) {
		this.objRev = objRev;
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

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
