/*
 * Carries a payment order reply: a result flag and message, order and bill identifiers, a payment
 * URL, a signature and a real-name flag, each stored as a public field with a getter and setter.
 */
package com.calrinex.model;

public class MsmPay {

	public String msg;
	public boolean result;
	public String billno;
	public String payurl;
	public String mz;
	public String oid;
	public String sessid;
	public String spid;
	public String spurl;
	public String wzm;
	public String sign;
	/**
	 * The accessors are isRealName and setRealName, so bean-style introspection reports a property
	 * named realName, while anything mapping by field name sees isRealName.
	 */
	public boolean isRealName;

	public boolean isRealName() {
		return isRealName;
	}

	public void setRealName(boolean realName) {
		isRealName = realName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getSpurl() {
		return spurl;
	}

	public void setSpurl(String spurl) {
		this.spurl = spurl;
	}

	public String getWzm() {
		return wzm;
	}

	public void setWzm(String wzm) {
		this.wzm = wzm;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	
}
