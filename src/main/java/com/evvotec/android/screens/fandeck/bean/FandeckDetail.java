package com.evvotec.android.screens.fandeck.bean;

import java.util.ArrayList;

/**
 * One fandeck with its stripes in display order. Fandecks are equal when their ids are.
 */
public class FandeckDetail {
	public int id;
	public String fandeckName;
	public String fandeckDetails;
	public ArrayList<StripeDetails> stripes = new ArrayList<StripeDetails>();

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return id == ((FandeckDetail) o).id;
	}
}
