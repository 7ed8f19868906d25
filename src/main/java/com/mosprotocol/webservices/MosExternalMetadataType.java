/*
 * Entity subclass holding one block of external metadata: a schema, a scope, a payload string, an
 * fkType string and an active flag.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class MosExternalMetadataType extends Entity {
	/**
	 * active defaults to false when never set.
	 */
	private boolean active;
	private String fkType;
	/**
	 * The payload is kept as one opaque string; nothing here parses it or checks it against
	 * mosSchema.
	 */
	private String mosPayload;
	private String mosSchema;
	private String mosScope;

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

	public String getMosPayload() {
		return mosPayload;
	}

	public void setMosPayload(String mosPayload) {
		this.mosPayload = mosPayload;
	}

	public String getMosSchema() {
		return mosSchema;
	}

	public void setMosSchema(String mosSchema) {
		this.mosSchema = mosSchema;
	}

	public String getMosScope() {
		return mosScope;
	}

	public void setMosScope(String mosScope) {
		this.mosScope = mosScope;
	}
}
