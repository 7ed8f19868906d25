/*
 * Describes one object path as a row-like record: an active flag, a type key, the path string and
 * a description. It extends Entity, so it can be handled wherever Entity is expected.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class ObjPathType extends Entity {
	/**
	 * A primitive boolean, so a new instance starts as false (inactive), never null.
	 */
	private boolean active;
	private String fkType;
	private String objPath;
	private String techDescription;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getFkType() {
		return fkType;
	}

	public void setFkType(String fkType) {
		this.fkType = fkType;
	}

	public String getObjPath() {
		return objPath;
	}

	public void setObjPath(String objPath) {
		this.objPath = objPath;
	}

	public String getTechDescription() {
		return techDescription;
	}

	public void setTechDescription(String techDescription) {
		this.techDescription = techDescription;
	}
}
