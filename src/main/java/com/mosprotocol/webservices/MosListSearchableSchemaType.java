/*
 * Carries a single schema string with a plain getter and setter.
 */
package com.mosprotocol.webservices;

public class MosListSearchableSchemaType {
	private String mosSchema;

	public String getMosSchema() {
		return mosSchema;
	}

	public void setMosSchema(String mosSchema) {
		this.mosSchema = mosSchema;
	}
}
