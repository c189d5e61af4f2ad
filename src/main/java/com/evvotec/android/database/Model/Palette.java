/*
 * Public-field holder for a palette's nullable integer id and its name.
 */
package com.evvotec.android.database.Model;

public class Palette {
	public Integer _id;
	public String name;
}
