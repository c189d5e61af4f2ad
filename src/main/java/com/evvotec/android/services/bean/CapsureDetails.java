package com.evvotec.android.services.bean;

/**
 * One record read from the colour reader, sent from FetchCapsureColorsService to its clients.
 */
public class CapsureDetails {

	public String colorName;
	public String fandeckName;
	/** True for a read a client asked for, false for one the device's own events started. */
	public boolean fromHistory;
	/** The record's index on the device. */
	public int index;

}
