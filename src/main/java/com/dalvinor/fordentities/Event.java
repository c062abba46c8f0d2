/*
 * Data holder for one agenda entry; each text field starts empty, so a field that was never set
 * reads as "" rather than null.
 */
package com.dalvinor.fordentities;

/**
 * An agenda entry: dates from and to (dd-mm-yyyy), place, title and description.
 */
public class Event extends Data {
	/**
	 * from and to stay as raw text: nothing here checks or parses the dd-mm-yyyy form, so turning
	 * it into a display date is left to the code that reads them.
	 */
	private String from = "";
	private String to = "";
	private String place = "";
	private String title = "";
	private String desc = "";

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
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
