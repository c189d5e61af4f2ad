/*
 * Plain public-field holder for one colour's id, name, code, value, colour id and fandeck id.
 */
package com.evvotec.android.screens.favourites.beans;

public class ColorDetail {
	
	public Integer id;
	public String colorName;
	public String colorCode;
	public Integer colorValue;
	public Integer colorId;
	public Integer fandeckId;
	
}
