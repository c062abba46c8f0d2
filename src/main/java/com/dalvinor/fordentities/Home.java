/*
 * Data holder for the home screen's header picture and texts, each starting as an empty string.
 */
package com.dalvinor.fordentities;

/**
 * Home screen content: header picture, title and description.
 */
public class Home extends Data {
	private String picture = "";
	private String title = "";
	private String desc = "";

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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
}
