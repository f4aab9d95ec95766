/*
 * Holds the status of one order: the paid flag, the message, and the order's firstcharge mark,
 * subject, amount and method, each with a plain getter and setter.
 */
package com.calrinex.model;

/**
 * Reply to the order status check (JSONParse.parsePayResult). All payment fields are strings;
 * result true means the order is paid.
 */
public class PayResult {

	public boolean result;
	public String msg;
	/**
	 * firstcharge is a String as well, not a boolean.
	 */
	public String firstcharge;
	public String subject;
	/**
	 * Because amount is text, a caller that needs a number must parse it, for example "6" to 6.
	 */
	public String amount;
	/**
	 * The payment method; checked for "alipay" and "wechat".
	 */
	public String pay_classic;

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

	public String getFirstcharge() {
		return firstcharge;
	}

	public void setFirstcharge(String firstcharge) {
		this.firstcharge = firstcharge;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPay_classic() {
		return pay_classic;
	}

	public void setPay_classic(String pay_classic) {
		this.pay_classic = pay_classic;
	}
}
