/*
 * Carries the result, reqType and msg strings that SaxPersonService.readPlayProduct copies from
 * the JSON keys of the same names.
 */
package com.pritatia.android.data;

public class Product {
	private String reqType;
	private String result;
	private String msg;
	public String getReqType() {
		return reqType;
	}
	public String getResult() {
		return result;
	}
	public String getMsg() {
		return msg;
	}
	public void setReqType(String reqType) {
		this.reqType = reqType;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
	
}
