/*
 * Carries the login result handed to the game: eight fields with plain accessors, and a toString
 * that prints all of them, including the token and session id.
 */
package com.calrinex.model;

/**
 * What the game receives on login (QyApi.handler what 1, then ApiListenerInfo.onSuccess). result
 * is the text "success" on a successful login.
 */
public class LoginMessageinfo {

	public String msg;
	public String result;
	public String time;
	public String gametoken;
	public String uid;
	public String userName;
	public boolean realName;
	/**
	 * sessid matches AppConfig.Sessid by name, the session value kept from the init reply.
	 */
	public String sessid;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGametoken() {
		return gametoken;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isRealName() {
		return realName;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	@Override
	public String toString() {
		// The fields print in a fixed order, with quotes around each String and realName bare. A
		// null String prints as 'null', for example gametoken='null'.
		return "LoginMessageinfo{" +
				"result='" + result + '\'' +
				", msg='" + msg + '\'' +
				", userName='" + userName + '\'' +
				", uid='" + uid + '\'' +
				", time='" + time + '\'' +
				", gametoken='" + gametoken + '\'' +
				", sessid='" + sessid + '\'' +
				", realName=" + realName +
				'}';
	}
}
