/*
 * Checks the equality that indexOf relies on for the pager and the colour bar: fandecks match on
 * id alone, and a stripe matches a probe whose one colour it holds.
 */
package com.evvotec.android.screens.fandeck.bean;

import static org.junit.Assert.assertEquals;

import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class FandeckBeansTest {

	/**
	 * Builds a stripe whose colours carry only their values.
	 */
	static StripeDetails stripe(int... colours) {
		StripeDetails s = new StripeDetails();
		for (int c : colours) {
			ColorPicker p = new ColorPicker();
			p.color_value = c;
			s.colors.add(p);
		}
		return s;
	}

	static FandeckDetail fandeck(int id) {
		FandeckDetail f = new FandeckDetail();
		f.id = id;
		return f;
	}

	/** The pager finds a fandeck from a probe holding only its id; the colour bar finds a stripe from a probe holding one colour. */
	@Test
	public void probesFindTheFandeckByIdAndTheStripeHoldingTheColour() {
		FandeckDetail classic = fandeck(1);
		classic.fandeckName = "Classic Colours";
		classic.stripes.add(stripe(0xDC3C32));
		ArrayList<FandeckDetail> fandecks = new ArrayList<FandeckDetail>(Arrays.asList(classic, fandeck(2)));
		// The probe for id 2 carries no name or stripes and still matches.
		assertEquals(1, fandecks.indexOf(fandeck(2)));
		assertEquals(0, fandecks.indexOf(fandeck(1)));
		assertEquals(-1, fandecks.indexOf(fandeck(3)));

		ArrayList<StripeDetails> stripes = new ArrayList<StripeDetails>(Arrays.asList(stripe(0xC8AADC, 0x6E3264), stripe(0xFAEB5A, 0xE6B43C, 0xC8A028)));
		// 0xC8A028 is the third colour of the second stripe, so a one-colour probe finds index 1.
		assertEquals(1, stripes.indexOf(stripe(0xC8A028)));
		assertEquals(0, stripes.indexOf(stripe(0xC8AADC)));
		assertEquals(-1, stripes.indexOf(stripe(0x123456)));
	}
}
