/*
 * Holds the parsed reply of the SDK init request: a success flag with a message, session
 * credentials, contact values, and a set of string switches and links. InitData's HTTP callback
 * checks result first. On success, setInit copies most of the other fields into AppConfig statics
 * and saves sessid and token to preferences. Each field is public and also has a plain getter and
 * setter, so reads and writes through either route reach the same value.
 */
package com.calrinex.model;

public class InitMsg {

	/**
	 * Picks the branch in InitData.initHttp: true leads to setInit, and false sends msg to the
	 * failure toast and listener.fail.
	 */
	public boolean result;
	/**
	 * Only shown to the user, as a toast, when result is false.
	 */
	public String msg;
	/**
	 * Copied into AppConfig.Token and into initMap, and saved with sessid under the "game"
	 * preference group; String.valueOf stores the text "null" in initMap when this is null.
	 */
	public String token;
	public String sessid;
	public String qq;
	public String phone;
	public String fpwd;
	public String userfloat;
	public String orderfloat;
	public String libaofloat;
	public String servicefloat;
	public String tuijianfloat;
	public String servicenew;
	public String libaonew;
	public String termsofservice;
	public String agree_user;
	public String agree_official;
	public String agree_user_official;
	public String agree_service;
	public String sharefloat;
	/**
	 * Treated as a flag by setInit: only the exact string "1" turns AppConfig.SHOW_PRIVACY on,
	 * while null, "0" or "true" leave it off.
	 */
	public String showPrivacy;
	/**
	 * Read the same way as showPrivacy: "1" sets AppConfig.OPEN_REGISTER, and any other value
	 * including null clears it.
	 */
	public String openRegister;

	public String getOpenRegister() {
		return openRegister;
	}

	public void setOpenRegister(String openRegister) {
		this.openRegister = openRegister;
	}

	public String getAgree_service() {
		return agree_service;
	}

	public void setAgree_service(String agree_service) {
		this.agree_service = agree_service;
	}

	public String getShowPrivacy() {
		return showPrivacy;
	}

	public void setShowPrivacy(String showPrivacy) {
		this.showPrivacy = showPrivacy;
	}

	/**
	 * Boolean accessor with the is-prefix form, which is the one InitData calls.
	 */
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFpwd() {
		return fpwd;
	}

	public void setFpwd(String fpwd) {
		this.fpwd = fpwd;
	}

	public String getUserfloat() {
		return userfloat;
	}

	public void setUserfloat(String userfloat) {
		this.userfloat = userfloat;
	}

	public String getOrderfloat() {
		return orderfloat;
	}

	public void setOrderfloat(String orderfloat) {
		this.orderfloat = orderfloat;
	}

	public String getLibaofloat() {
		return libaofloat;
	}

	public void setLibaofloat(String libaofloat) {
		this.libaofloat = libaofloat;
	}

	public String getServicefloat() {
		return servicefloat;
	}

	public void setServicefloat(String servicefloat) {
		this.servicefloat = servicefloat;
	}

	public String getServicenew() {
		return servicenew;
	}

	public void setServicenew(String servicenew) {
		this.servicenew = servicenew;
	}

	public String getLibaonew() {
		return libaonew;
	}

	public void setLibaonew(String libaonew) {
		this.libaonew = libaonew;
	}

	public String getTuijianfloat() {
		return tuijianfloat;
	}

	public void setTuijianfloat(String tuijianfloat) {
		this.tuijianfloat = tuijianfloat;
	}

	public String getTermsofservice() {
		return termsofservice;
	}

	public void setTermsofservice(String termsofservice) {
		this.termsofservice = termsofservice;
	}

	public String getSharefloat() {
		return sharefloat;
	}

	public void setSharefloat(String sharefloat) {
		this.sharefloat = sharefloat;
	}

	public String getAgree_user() {
		return agree_user;
	}

	public void setAgree_user(String agree_user) {
		this.agree_user = agree_user;
	}

	public String getAgree_official() {
		return agree_official;
	}

	public void setAgree_official(String agree_official) {
		this.agree_official = agree_official;
	}

	public String getAgree_user_official() {
		return agree_user_official;
	}

	public void setAgree_user_official(String agree_user_official) {
		this.agree_user_official = agree_user_official;
	}
}
