/*
 * Holds one crash report as a set of string fields and turns it into a JSON object. Each field
 * starts as the string "0" and is changed only through its setter. toJson copies every field under
 * a key spelled exactly like the field name, so a report that was never filled in still serializes
 * with "0" in every slot.
 */
package com.calrinex.crash;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
	/**
	 * Any field whose setter is never called keeps "0", so a receiver cannot tell "not set" from a
	 * real "0" value.
	 */
	private String device_id = "0";// 账号id
	private String player_id = "0";// 游戏中角色id
	private String channel_id = "0"; //渠道id
	private String crash_type = "0"; // 异常类型
	private String crash_md5 = "0"; //异常md5
	private String crash_info = "0"; // 异常信息
	private String crash_time = "0"; //异常时间
	private String device_name = "0"; // 手机品牌
	private String device_cpu = "0"; // CPU型号
	private String device_resolution = "0"; // 手机分辨率
	private String device_battery = "0"; // 电池电量
	private String system_version = "0"; // 系统版本
	private String agent_version = "0"; // 调用sdk的app版本
	private String sdk_version = "0"; // sdk版本
	private String pluy_version = "0"; // 游戏版本

	/**
	 * Builds a new JSONObject on every call, so later setter calls do not change objects already
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Setters accept null, and org.json's put with a null value removes the key, so a
			// field set to null is omitted rather than written as null.
			json.put("device_id", device_id);
			json.put("player_id", player_id);
			json.put("channel_id", channel_id);
			json.put("crash_type", crash_type);
			json.put("crash_md5", crash_md5);
			json.put("crash_info", crash_info);
			json.put("crash_time", crash_time);
			json.put("device_name", device_name);
			json.put("device_cpu", device_cpu);
			json.put("device_resolution", device_resolution);
			json.put("device_battery", device_battery);
			json.put("system_version", system_version);
			json.put("agent_version", agent_version);
			json.put("sdk_version", sdk_version);
			// The key is "pluy_version" exactly as spelled here, so any reader of this JSON must
			// use the same spelling.
			json.put("pluy_version", pluy_version);
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the object built so far is
			// returned, so callers always get a non-null object, possibly with later keys missing.
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Getters and setters store and return the reference as given, with no validation or trimming.
	 */
	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getCrash_type() {
		return crash_type;
	}

	public void setCrash_type(String crash_type) {
		this.crash_type = crash_type;
	}

	public String getCrash_md5() {
		return crash_md5;
	}

	public void setCrash_md5(String crash_md5) {
		this.crash_md5 = crash_md5;
	}

	public String getCrash_info() {
		return crash_info;
	}

	public void setCrash_info(String crash_info) {
		this.crash_info = crash_info;
	}

	public String getCrash_time() {
		return crash_time;
	}

	public void setCrash_time(String crash_time) {
		this.crash_time = crash_time;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_cpu() {
		return device_cpu;
	}

	public void setDevice_cpu(String device_cpu) {
		this.device_cpu = device_cpu;
	}

	public String getDevice_resolution() {
		return device_resolution;
	}

	public void setDevice_resolution(String device_resolution) {
		this.device_resolution = device_resolution;
	}

	public String getDevice_battery() {
		return device_battery;
	}

	public void setDevice_battery(String device_battery) {
		this.device_battery = device_battery;
	}

	public String getSystem_version() {
		return system_version;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public String getAgent_version() {
		return agent_version;
	}

	public void setAgent_version(String agent_version) {
		this.agent_version = agent_version;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public String getPluy_version() {
		return pluy_version;
	}

	public void setPluy_version(String pluy_version) {
		this.pluy_version = pluy_version;
	}
}
