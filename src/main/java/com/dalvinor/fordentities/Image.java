package com.dalvinor.fordentities;

/**
 * A screenshot of an App: the app it belongs to and the image address.
 */
public class Image extends Data {
	private int idApp;
	private String image = "";

	public void setIdApp(int idApp) {
		this.idApp = idApp;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
