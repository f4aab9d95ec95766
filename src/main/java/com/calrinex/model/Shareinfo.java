/*
 * Holds what to share: a status flag, title, description, image and link, each with a plain getter
 * and setter.
 */
package com.calrinex.model;

/**
 * Share content (JSONParse.parseGetShareInfo). This reply has status instead of result, and no
 * message.
 */
public class Shareinfo {

	public boolean status;
	public String title;
	public String desc;
	/**
	 * image and link are kept as the text they were given; nothing here checks them.
	 */
	public String image;
	public String link;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
