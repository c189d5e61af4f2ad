/*
 * Gson bean for a mask entry: its file name, an integer sortorder and the nested masks object.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.gson.annotations.SerializedName;

public class Masks{
	
	@SerializedName("filename")
	public String filename;
	
	@SerializedName("sortorder")
	public int sortorder;
	
	@SerializedName("masks")
	public MaksData masksData;
	
	
}
