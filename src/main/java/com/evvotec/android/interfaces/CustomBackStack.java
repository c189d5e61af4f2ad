package com.evvotec.android.interfaces;

/**
 * Implemented by the screen fragments to take a back press.
 */
public interface CustomBackStack {

	public void backPressed();
}
