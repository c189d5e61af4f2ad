package com.evvotec.android.Utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class QuantizeTest {

	/** A picture of known blocks gives exactly their colours, the largest block first; one colour gives one. */
	@Test
	public void blocksGiveTheirColoursByArea() {
		int[] colors = { 0xFF1E5AA0, 0xFFDC3C32, 0xFFFAEB5A, 0xFF6EAA50 }, widths = { 30, 40, 10, 20 };
		int[][] pixels = new int[50][100];
		for (int[] row : pixels) {
			for (int x = 0, block = 0, end = widths[0]; x < row.length; x++) {
				if (x == end) {
					end += widths[++block];
				}
				row[x] = colors[block];
			}
		}
		assertArrayEquals(new int[] { 0xDC3C32, 0x1E5AA0, 0x6EAA50, 0xFAEB5A }, Quantize.quantizeImage(pixels, 6));
		assertArrayEquals(new int[] { 0x1E5AA0 }, Quantize.quantizeImage(new int[][] { { 0xFF1E5AA0, 0xFF1E5AA0 } }, 6));
	}
}
