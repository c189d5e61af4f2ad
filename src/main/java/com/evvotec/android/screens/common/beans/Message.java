/*
 * Holds the two optional text lines of one message row.
 */
package com.evvotec.android.screens.common.beans;

public class Message {

	public String message1;
	public String message2;

}
