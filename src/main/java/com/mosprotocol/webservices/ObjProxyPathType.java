package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

/**
 * Mirrors ObjPathType field for field; only the path property is named objProxyPath instead of
 * objPath. It is an Entity subclass with getters and setters only.
 */
public class ObjProxyPathType extends Entity {
	/**
	 * Defaults to false on a new instance, because a primitive boolean cannot be unset.
	 */
	private boolean active;
	private String fkType;
	private String objProxyPath;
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

	public String getObjProxyPath() {
		return objProxyPath;
	}

	public void setObjProxyPath(String objProxyPath) {
		this.objProxyPath = objProxyPath;
	}

	public String getTechDescription() {
		return techDescription;
	}

	public void setTechDescription(String techDescription) {
		this.techDescription = techDescription;
	}
}
