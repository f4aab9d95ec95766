/*
 * A plain holder for every field of a login or register reply: account identity and token, page
 * URLs, real-name and anti-addiction settings, and the red-packet entry. Each field has a plain
 * getter and setter except isRegister, which has only setRegister. Callers may use either the
 * accessors or the public fields.
 */
package com.calrinex.model;

/**
 * Reply to login and register (JSONParse.parseRegister). The data fields are set only when result
 * is true; SdkManager copies them into AppConfig and keeps the object as AppConfig.currUser.
 */
public class LoginMessage {

	/**
	 * On failure only result and msg carry data, so the other Strings stay null, the numbers 0 and
	 * the booleans false.
	 */
	public boolean result;
	public String msg;
	public String gametoken;
	public String time;
	public String uid;
	public String uname;
	public String pwd;
	/**
	 * userurl, orderurl, libaourl, serviceurl and tuijianurl match by name AppConfig.USERURL,
	 * ORDERURL, LIBAOURL, SERVICEURL and TUIJIANURL.
	 */
	public String userurl;
	public String orderurl;
	public String libaourl;
	public String serviceurl;
	public String tuijianurl;
	public String valid;
	public String gameurl;
	/**
	 * is_mobile is a String rather than a boolean, so callers must compare it as text.
	 */
	public String is_mobile;
	public String bindmobileurl;
	public String visuals;
	/**
	 * Non-empty means the user must pass real-name verification before entering the game.
	 */
	public String authentication;
	public String birthday;
	public String h5RealNameUrl;
	public String mobile;
	/**
	 * Like the numbers below, these flags are simply false until they are set.
	 */
	public boolean openAntiAddiction;
	public boolean openBeatReport;
	public boolean realName;
	/**
	 * 0 turns anti-addiction off (QyApi.handleRealNameInfo); any other value starts it.
	 */
	public int ageType;
	public int onlineTime;
	/**
	 * The numbers below are 0 when the reply omits them.
	 */
	public long serverTime;
	public int beatReportGap;
	public int limitLoginTime;
	public long validBeginTime;
	public long validEndTime;
	public int antiTipsGap;
	/**
	 * is_red_packet is an int and matches AppConfig.IS_RED_PACKET by name; redPacketUrl pairs with
	 * AppConfig.RED_PACKET_URL.
	 */
	public int is_red_packet;
	public String redPacketUrl;
	/**
	 * Read as a field: true when this login created the account (the register event is reported).
	 */
	public boolean isRegister;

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

	public String getGametoken() {
		return gametoken;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUserurl() {
		return userurl;
	}

	public void setUserurl(String userurl) {
		this.userurl = userurl;
	}

	public String getOrderurl() {
		return orderurl;
	}

	public void setOrderurl(String orderurl) {
		this.orderurl = orderurl;
	}

	public String getLibaourl() {
		return libaourl;
	}

	public void setLibaourl(String libaourl) {
		this.libaourl = libaourl;
	}

	public String getServiceurl() {
		return serviceurl;
	}

	public void setServiceurl(String serviceurl) {
		this.serviceurl = serviceurl;
	}

	public String getTuijianurl() {
		return tuijianurl;
	}

	public void setTuijianurl(String tuijianurl) {
		this.tuijianurl = tuijianurl;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getGameurl() {
		return gameurl;
	}

	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}

	public String getIs_mobile() {
		return is_mobile;
	}

	public void setIs_mobile(String is_mobile) {
		this.is_mobile = is_mobile;
	}

	public String getBindmobileurl() {
		return bindmobileurl;
	}

	public void setBindmobileurl(String bindmobileurl) {
		this.bindmobileurl = bindmobileurl;
	}

	public String getVisuals() {
		return visuals;
	}

	public void setVisuals(String visuals) {
		this.visuals = visuals;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getH5RealNameUrl() {
		return h5RealNameUrl;
	}

	public void setH5RealNameUrl(String h5RealNameUrl) {
		this.h5RealNameUrl = h5RealNameUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isOpenAntiAddiction() {
		return openAntiAddiction;
	}

	public void setOpenAntiAddiction(boolean openAntiAddiction) {
		this.openAntiAddiction = openAntiAddiction;
	}

	public boolean isOpenBeatReport() {
		return openBeatReport;
	}

	public void setOpenBeatReport(boolean openBeatReport) {
		this.openBeatReport = openBeatReport;
	}

	public boolean isRealName() {
		return realName;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

	public int getAgeType() {
		return ageType;
	}

	public void setAgeType(int ageType) {
		this.ageType = ageType;
	}

	public int getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getBeatReportGap() {
		return beatReportGap;
	}

	public void setBeatReportGap(int beatReportGap) {
		this.beatReportGap = beatReportGap;
	}

	public int getLimitLoginTime() {
		return limitLoginTime;
	}

	public void setLimitLoginTime(int limitLoginTime) {
		this.limitLoginTime = limitLoginTime;
	}

	public long getValidBeginTime() {
		return validBeginTime;
	}

	public void setValidBeginTime(long validBeginTime) {
		this.validBeginTime = validBeginTime;
	}

	public long getValidEndTime() {
		return validEndTime;
	}

	public void setValidEndTime(long validEndTime) {
		this.validEndTime = validEndTime;
	}

	public int getAntiTipsGap() {
		return antiTipsGap;
	}

	public void setAntiTipsGap(int antiTipsGap) {
		this.antiTipsGap = antiTipsGap;
	}

	public int getIs_red_packet() {
		return is_red_packet;
	}

	public void setIs_red_packet(int is_red_packet) {
		this.is_red_packet = is_red_packet;
	}

	public String getRedPacketUrl() {
		return redPacketUrl;
	}

	public void setRedPacketUrl(String redPacketUrl) {
		this.redPacketUrl = redPacketUrl;
	}

	/**
	 * This is the only accessor for isRegister; there is no getter, so readers use the public
	 * field.
	 */
	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
}
