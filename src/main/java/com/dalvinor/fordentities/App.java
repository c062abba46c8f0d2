/*
 * Server entity for another app of the brand, filled through its setters. Every text field starts
 * as an empty string and the image list starts empty, so a getter returns null only when a setter
 * stored null.
 */
package com.dalvinor.fordentities;

import java.util.ArrayList;

/**
 * Another app of the brand: texts, icon, store link, list position and screenshots.
 */
public class App extends Data {
	private String name = "";
	private String descShort = "";
	private String icon = "";
	private String caracter = "";
	private int android;
	private String link = "";
	private String intro = "";
	private String date = "";
	private int position;
	private int showAndroidStore;
	/**
	 * getImages hands out this same list, so adding to what it returns changes the App; setImages
	 * keeps the caller's list itself rather than a copy.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescShort() {
		return descShort;
	}

	public void setDescShort(String descShort) {
		this.descShort = descShort;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCaracter() {
		return caracter;
	}

	public void setCaracter(String caracter) {
		this.caracter = caracter;
	}

	public void setAndroid(int android) {
		this.android = android;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getShowAndroidStore() {
		return showAndroidStore;
	}

	public void setShowAndroidStore(int showAndroidStore) {
		this.showAndroidStore = showAndroidStore;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
