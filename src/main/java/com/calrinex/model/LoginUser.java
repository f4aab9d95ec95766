/*
 * Describes one saved account. The constructor sets every field, and setType is the only setter,
 * so the "2" mark can move from one account to another. All fields are public.
 */
package com.calrinex.model;

/**
 * A saved account on this device (the history list and the "last" user). time is the login time
 * in epoch milliseconds as a String; type "2" marks the last logged-in user, "1" any other.
 */
public class LoginUser {

	public String userName;
	public String pwd;
	public String uid;
	public String time;
	public String type;
	/**
	 * Read as a field by the list views: true when the account has a bound mobile.
	 */
	public boolean isPhoneLogin;


	/**
	 * All values are stored exactly as given; nothing here checks for null or empty input.
	 */
	public LoginUser(String userName, String pwd, String uid, String time, String type, boolean isPhoneLogin) {
		this.userName = userName;
		this.pwd = pwd;
		this.uid = uid;
		this.time = time;
		this.type = type;
		this.isPhoneLogin = isPhoneLogin;
	}

	public String getUserName() {
		return userName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUid() {
		return uid;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
