/*
 * Holds the update check reply: the flag and message, an announcement switch with its page, and
 * the new-version flag, update type, update text and versionurl, each with plain accessors.
 */
package com.calrinex.model;

/**
 * Reply to the update check (JSONParse.parseUpdateApp).
 */
public class UpdateApp {

	public boolean result;
	public String msg;
	/**
	 * announcemenstatus is a primitive boolean, so it defaults to false, unlike newversion.
	 */
	public boolean announcemenstatus;
	public String announcementurl;
	public String updatecontent;
	/**
	 * A Boolean, so it is null until set; InitData unboxes it.
	 */
	public Boolean newversion;
	/**
	 * updatetype is text, and this class places no limit on its values.
	 */
	public String updatetype;
	public String versionurl;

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

	public boolean isAnnouncemenstatus() {
		return announcemenstatus;
	}

	public void setAnnouncemenstatus(boolean announcemenstatus) {
		this.announcemenstatus = announcemenstatus;
	}

	public String getAnnouncementurl() {
		return announcementurl;
	}

	public void setAnnouncementurl(String announcementurl) {
		this.announcementurl = announcementurl;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	/**
	 * This returns the boxed value as stored; unboxing a null from here throws a
	 * NullPointerException.
	 */
	public Boolean getNewversion() {
		return newversion;
	}

	public void setNewversion(Boolean newversion) {
		this.newversion = newversion;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}
}
