/*
 * The smallest reply type here: a success flag and the server's message, each with a getter and
 * setter.
 */
package com.calrinex.model;

/**
 * Reply to logout (JSONParse.parseLoginout): only the flag and the message.
 */
public class Msg {

	public boolean result;
	public String msg;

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
}
