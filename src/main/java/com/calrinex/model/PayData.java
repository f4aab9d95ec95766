/*
 * Pairs a payment method key with its label, plus an overdrawn value held as a long. It has plain
 * getters and setters and does no checks.
 */
package com.calrinex.model;

/**
 * One payment method of PayConfig.paylist. paychar is the method key ("alipay...", "wechat...",
 * "platform", "smspay", ...), payname the label shown.
 */
public class PayData {

	public long overdrawn;
	public String paychar;
	public String payname;

	public long getOverdrawn() {
		return overdrawn;
	}

	public void setOverdrawn(long overdrawn) {
		this.overdrawn = overdrawn;
	}

	public String getPaychar() {
		return paychar;
	}

	public void setPaychar(String paychar) {
		this.paychar = paychar;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}
}
