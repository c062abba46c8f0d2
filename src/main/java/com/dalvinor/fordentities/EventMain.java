/*
 * Data holder for the main event shown in its own section, with empty strings as the default for
 * every field.
 */
package com.dalvinor.fordentities;

/**
 * The main event: header picture, texts, and the special button's text, action and URL.
 */
public class EventMain extends Data {
	private String picture = "";
	private String date = "";
	private String title = "";
	private String desc = "";
	/**
	 * The button fields are stored exactly as given: this class does not check that action holds a
	 * known value or that action_url is a valid address, and each one defaults to an empty string.
	 */
	private String special_text = "";
	private String action = "";
	private String action_url = "";

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getSpecial_text() {
		return special_text;
	}

	public void setSpecial_text(String special_text) {
		this.special_text = special_text;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction_url() {
		return action_url;
	}

	public void setAction_url(String action_url) {
		this.action_url = action_url;
	}
}
