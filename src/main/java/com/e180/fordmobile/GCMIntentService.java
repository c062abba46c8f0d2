/*
 * Declares GCMIntentService as an empty class with no members.
 */
package com.e180.fordmobile;

public class GCMIntentService{
	
}
