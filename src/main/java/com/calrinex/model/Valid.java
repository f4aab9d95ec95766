/*
 * Plain holder for the real-name check reply: result and msg carry the outcome and valid the
 * notice page url, readable through the getters or directly, as the fields are public.
 */
package com.calrinex.model;

/**
 * Reply to the real-name check before payment (JSONParse.parseRequestshiming). valid is the notice
 * page url; an empty one shows no notice.
 */
public class Valid {

	public boolean result;
	public String msg;
	public String valid;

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

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}
}
