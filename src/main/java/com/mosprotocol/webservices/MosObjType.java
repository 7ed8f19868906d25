/*
 * The fullest object description here, extending Asset and so Entity. It covers identity and
 * revision, slug, group, type, duration, objTB, objAir, description, abstract, keywords, in and
 * out points, creation and change stamps, a codec id, an active flag, paths and external metadata.
 * Each accessor reads or writes its field directly with no validation. MosObjListType and
 * MosListAllType carry these objects inside ArrayOfMosObjType.
 */
package com.mosprotocol.webservices;

public class MosObjType extends Asset {
	/**
	 * active defaults to false and codecId to 0 when never set, so an unset value looks the same
	 * as an explicit false or zero.
	 */
	private boolean active;
	/**
	 * changed, created, changedBy and createdBy are free-form strings; no timestamp format is
	 * enforced.
	 */
	private String changed;
	private String changedBy;
	/**
	 * codecId is a bare int. This class holds no Codec reference and checks nothing about the
	 * value.
	 */
	private int codecId;
	private String created;
	private String createdBy;
	private String description;
	/**
	 * inpoint and outpoint are independent strings; no check keeps inpoint before outpoint or
	 * within objDur.
	 */
	private String inpoint;
	private String keywords;
	private String mosAbstract;
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	private String objAir;
	private String objDur;
	private String objGroup;
	private String objID;
	private ObjPathsType objPaths;
	/**
	 * objRev is a string here while MosAckType holds objRev as an int. Moving a value between them
	 * needs a conversion, and Integer.parseInt, for example, throws NumberFormatException on
	 * non-numeric text.
	 */
	private String objRev;
	/**
	 * objSlug starts empty rather than null, while objID and the other strings start null.
	 */
	private String objSlug = "";
	private String objTB;
	private String objType;
	private String outpoint;
	private String status;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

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

	public int getCodecId() {
		return codecId;
	}

	public void setCodecId(int codecId) {
		this.codecId = codecId;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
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

	public String getInpoint() {
		return inpoint;
	}

	public void setInpoint(String inpoint) {
		this.inpoint = inpoint;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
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

	public String getObjAir() {
		return objAir;
	}

	public void setObjAir(String objAir) {
		this.objAir = objAir;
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

	public ObjPathsType getObjPaths() {
		return objPaths;
	}

	public void setObjPaths(ObjPathsType objPaths) {
		this.objPaths = objPaths;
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

	public String getOutpoint() {
		return outpoint;
	}

	public void setOutpoint(String outpoint) {
		this.outpoint = outpoint;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
