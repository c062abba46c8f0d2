/*
 * Defines two custom permission name strings as constants in a nested permission class.
 */
package com.e180.fordmobile;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.e180.fordmobile.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.e180.fordmobile.permission.MAPS_RECEIVE";
	}
}
