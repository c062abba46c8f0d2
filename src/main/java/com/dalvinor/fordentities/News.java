/*
 * Data holder for one news item; every text field starts empty, so a field that was never set
 * reads as "".
 */
package com.dalvinor.fordentities;

/**
 * A news item: short and full text, date (dd-mm-yyyy) and an optional picture or video.
 */
public class News extends Data {
	private String descShort = "";
	/**
	 * video and picture both default to empty, so an item with neither is represented by two empty
	 * strings rather than by nulls.
	 */
	private String video = "";
	private String picture = "";
	private String title = "";
	private String desc = "";
	private String date = "";

	public String getDescShort() {
		return descShort;
	}

	public void setDescShort(String descShort) {
		this.descShort = descShort;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
