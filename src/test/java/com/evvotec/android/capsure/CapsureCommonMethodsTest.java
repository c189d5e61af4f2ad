/*
 * Checks the colour lookup by name against the bundled colour database inside a Robolectric
 * application: an exact name gives the full record, a partial name gives a single match, and a
 * code from another system or a quote-laden string gives null.
 */
package com.evvotec.android.capsure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CapsureCommonMethodsTest {

	@Test
	public void aRecordNameMatchesTheColourTheQueryFinds() {
		// The database is deployed into the test application before any lookup, so
		// findMatchingColor has rows to search.
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ColorPicker ruby = CapsureCommonMethods.findMatchingColor(activity, "Ruby");
		// The next assertion joins six fields into one string, so a single mismatch shows all of
		// them at once.
		assertEquals(Integer.valueOf(5), ruby.color_id);
		assertEquals("Ruby CC-105 9180200 1 Classic Colours Reds", ruby.color_name + " " + ruby.color_code + " " + ruby.color_value + " "
				+ ruby.fandeck_id + " " + ruby.fandeck_name + " " + ruby.strip_name);
		// Aubergine, Lavender, Butter and Amber hold "er": the lowest rgb is taken
		assertEquals("ML-305", CapsureCommonMethods.findMatchingColor(activity, "er").color_code);
		assertNull(CapsureCommonMethods.findMatchingColor(activity, "S 0570-G80Y"));
		// The quoted OR clause must give null like any unknown name; a match here would mean the
		// text changed the query's condition.
		assertNull(CapsureCommonMethods.findMatchingColor(activity, "Ruby' OR 'a'='a"));
	}
}
