package com.evvotec.android.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Median-cut colour quantisation: the picture's colours, counted in a 5-bit-per-channel
 * histogram, are split into at most maxColors boxes, each cut across its widest channel at the
 * pixel median. Each box gives the mean colour of its pixels.
 */
public class Quantize {

	/**
	 * @param pixels ARGB pixels as pixels[y][x]; alpha is ignored
	 * @return up to maxColors RGB colours, the most frequent first
	 */
	public static int[] quantizeImage(int[][] pixels, int maxColors) {
		final int[] count = new int[1 << 15];
		long[] sum = new long[3 << 15];
		for (int[] row : pixels) {
			for (int p : row) {
				int bin = (p >> 9 & 0x7C00) | (p >> 6 & 0x3E0) | (p >> 3 & 0x1F);
				count[bin]++;
				sum[bin * 3] += p >> 16 & 0xFF;
				sum[bin * 3 + 1] += p >> 8 & 0xFF;
				sum[bin * 3 + 2] += p & 0xFF;
			}
		}
		ArrayList<int[]> boxes = new ArrayList<int[]>();
		int[] all = new int[count.length];
		int used = 0;
		for (int bin = 0; bin < count.length; bin++) {
			if (count[bin] > 0) {
				all[used++] = bin;
			}
		}
		if (used > 0) {
			boxes.add(Arrays.copyOf(all, used));
		}
		while (boxes.size() < maxColors) {
			// the box to cut is the one whose pixel count times widest range is largest
			int best = -1, bestChannel = 0;
			long bestScore = 0;
			for (int i = 0; i < boxes.size(); i++) {
				long pixelsInBox = 0;
				for (int bin : boxes.get(i)) {
					pixelsInBox += count[bin];
				}
				for (int shift = 0; shift < 15; shift += 5) {
					int min = 31, max = 0;
					for (int bin : boxes.get(i)) {
						min = Math.min(min, bin >> shift & 31);
						max = Math.max(max, bin >> shift & 31);
					}
					if (pixelsInBox * (max - min) > bestScore) {
						bestScore = pixelsInBox * (max - min);
						best = i;
						bestChannel = shift;
					}
				}
			}
			if (best < 0) {
				break;
			}
			// sort the box's bins by the chosen channel (key in the high bits), then cut at the median
			int[] box = boxes.remove(best);
			long total = 0, half = 0;
			for (int j = 0; j < box.length; j++) {
				box[j] |= (box[j] >> bestChannel & 31) << 15;
				total += count[box[j] & 0x7FFF];
			}
			Arrays.sort(box);
			int cut = 0;
			while (cut < box.length - 1 && (half += count[box[cut] & 0x7FFF]) * 2 < total) {
				cut++;
			}
			// both halves must differ in the channel, so the cut moves past bins equal to the last one kept
			while (cut < box.length - 1 && box[cut + 1] >> 15 == box[cut] >> 15) {
				cut++;
			}
			if (cut == box.length - 1) {
				while (box[cut - 1] >> 15 == box[cut] >> 15) {
					cut--;
				}
				cut--;
			}
			for (int j = 0; j < box.length; j++) {
				box[j] &= 0x7FFF;
			}
			boxes.add(Arrays.copyOfRange(box, 0, cut + 1));
			boxes.add(Arrays.copyOfRange(box, cut + 1, box.length));
		}
		final long[] colors = new long[boxes.size()];
		final long[] population = new long[boxes.size()];
		Integer[] order = new Integer[boxes.size()];
		for (int i = 0; i < boxes.size(); i++) {
			long r = 0, g = 0, b = 0;
			for (int bin : boxes.get(i)) {
				population[i] += count[bin];
				r += sum[bin * 3];
				g += sum[bin * 3 + 1];
				b += sum[bin * 3 + 2];
			}
			colors[i] = r / population[i] << 16 | g / population[i] << 8 | b / population[i];
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Long.compare(population[b], population[a]);
			}
		});
		int[] result = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			result[i] = (int) colors[order[i]];
		}
		return result;
	}
}
