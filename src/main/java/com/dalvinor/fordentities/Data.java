package com.dalvinor.fordentities;

import java.io.Serializable;

/**
 * Base of the server entities: the record id. Serializable, so entities can travel as intent extras.
 */
public class Data implements Serializable {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
