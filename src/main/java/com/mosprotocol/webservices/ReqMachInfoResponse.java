/*
 * Response holder whose only field is the MachInfoType result, null until set.
 */
package com.mosprotocol.webservices;

public class ReqMachInfoResponse {
	private MachInfoType reqMachInfoResult;

	public MachInfoType getReqMachInfoResult() {
		return reqMachInfoResult;
	}

	public void setReqMachInfoResult(MachInfoType reqMachInfoResult) {
		this.reqMachInfoResult = reqMachInfoResult;
	}
}
