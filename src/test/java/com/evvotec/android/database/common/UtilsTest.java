/*
 * Tests two database helpers: nearest-colour matching over a list of ColorPicker values, and the
 * content provider's stripe and colour URIs over the deployed database, including Java
 * serialisation of a loaded PaletteColor.
 */
package com.evvotec.android.database.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.evvotec.android.database.Model.PaletteColor;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.database.client.FandeckProvider;
import com.evvotec.android.screens.home.bean.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Only the name and rgb value are set; every other field keeps its default.
	 */
	static ColorPicker colour(String name, int value) {
		ColorPicker p = new ColorPicker();
		p.color_name = name;
		p.color_value = value;
		return p;
	}

	/** One nearest colour per wanted value, in the order asked, by RGB distance; alpha is ignored. */
	@Test
	public void findMatchedColorsGivesTheNearestColourOfEachValue() {
		ArrayList<ColorPicker> source = new ArrayList<ColorPicker>(Arrays.asList(colour("Poppy Red", 0xDC3C32), colour("Brick", 0xB22222),
				colour("Ocean", 0x1E5AA0), colour("Linen", 0xF0EADC)));
		ArrayList<ColorPicker> found = new ArrayList<ColorPicker>();
		// Traced: 0xFFFFFF is nearest Linen; 0xB22222 is Brick exactly; 0xFF1E5AA0 carries alpha
		// FF yet matches Ocean; 200, 48, 40 gives squared distance 644 to Poppy Red against 716 to
		// Brick.
		Utils.findMatchedColors(new Integer[] { 0xFFFFFF, 0xB22222, 0xFF1E5AA0, 0xC83028 }, source, found);
		ArrayList<String> names = new ArrayList<String>();
		for (ColorPicker p : found) {
			names.add(p.color_name);
		}
		assertEquals(Arrays.asList("Linen", "Brick", "Ocean", "Poppy Red"), names);
		// The source keeps all four entries, so matching removes nothing and one colour could
		// match several wanted values.
		assertEquals(4, source.size());

		found.clear();
		Utils.findMatchedColors(new Integer[] { 0x123456 }, new ArrayList<ColorPicker>(), found);
		// An empty source still adds one null per wanted value, keeping found aligned index by
		// index with the wanted array.
		assertEquals(Arrays.asList((ColorPicker) null), found);
	}

	/** A stripe's colours come with every column when none are named; a colour loaded from the provider can be sent as Serializable. */
	@Test
	public void providerColoursComeWholeAndTravel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ColorDBHelper.deployDatabase(app);
		// A null projection asks for every column, including the joined stripe and fandeck names
		// read below.
		Cursor c = app.getContentResolver().query(FandeckProvider.stripeColorsUri(1, 1), null, null, null, null);
		c.moveToFirst();
		assertEquals("5 Poppy Red Reds Classic Colours", c.getCount() + " " + c.getString(c.getColumnIndex("color_name")) + " "
				+ c.getString(c.getColumnIndex("stripeName")) + " " + c.getString(c.getColumnIndex("fandeckName")));
		c.close();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Plain Java serialisation of the loaded colour fails with NotSerializableException if
		// PaletteColor, or any object it holds, is not Serializable.
		new ObjectOutputStream(bytes).writeObject(PaletteColor.load(app, FandeckProvider.colorUri(1, 1, 5)));
		PaletteColor ruby = (PaletteColor) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("Ruby CC-105 Classic Colours", ruby.name + " " + ruby.code + " " + ruby.fandeck);
	}
}
