/*
 * Holds the order request reply: the flag and message plus payUrl and billno, each with a plain
 * getter and setter. AppConfig has PURL and billno fields of the same kind.
 */
package com.calrinex.model;

/**
 * Reply to the pay-centre order request (JSONParse.parseCenterToPay).
 */
public class PayMsg {

	public boolean result;
	public String msg;
	public String payUrl;
	public String billno;

	public boolean isResult() {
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

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}
}
