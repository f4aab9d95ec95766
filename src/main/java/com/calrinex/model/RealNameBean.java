/*
 * Holds the real-name reply: the flag and message, the verified name, identity card number and
 * birthday, and the age band, each with a plain getter and setter.
 */
package com.calrinex.model;

/**
 * Reply to the real-name request (JSONParse.parseRealName). ageType is a String here ("0" turns
 * anti-addiction off), unlike the int in LoginMessage.
 */
public class RealNameBean {

	public boolean result;
	public String msg;
	public String name;
	public String identityCard;
	public String birthday;
	/**
	 * Because ageType is text, a check against "0" must be a string comparison. When the value is
	 * absent, ageType stays null.
	 */
	public String ageType;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAgeType() {
		return ageType;
	}

	public void setAgeType(String ageType) {
		this.ageType = ageType;
	}
}
