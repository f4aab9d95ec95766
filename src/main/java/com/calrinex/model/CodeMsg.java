/*
 * Holds the SMS code reply: a success flag, the server's message and, on success, the code, each
 * with a plain getter and setter.
 */
package com.calrinex.model;

/**
 * Reply to the SMS code request (JSONParse.parseRequestSMS). code is read from "data" only when
 * result is true.
 */
public class CodeMsg {

	public boolean result;
	public String msg;
	public String code;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
