/*
 * Response holder whose only field is the searchable-schema list result. The field is null until
 * setMosReqSearchableSchemaResult is called.
 */
package com.mosprotocol.webservices;

public class MosReqSearchableSchemaResponse {
	private MosListSearchableSchemaType mosReqSearchableSchemaResult;

	public MosListSearchableSchemaType getMosReqSearchableSchemaResult() {
		return mosReqSearchableSchemaResult;
	}

	public void setMosReqSearchableSchemaResult(MosListSearchableSchemaType mosReqSearchableSchemaResult) {
		this.mosReqSearchableSchemaResult = mosReqSearchableSchemaResult;
	}
}
