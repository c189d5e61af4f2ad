/*
 * Stand-in for JavaCV's com.googlecode.javacv.cpp.opencv_imgproc (OpenCV 2.4 C API), which is not served:
 * pure-Java colour conversion, flood fill, threshold and dilation on 8-bit images (BGR order, H stored as hue/2).
 */
package com.googlecode.javacv.cpp;

import com.googlecode.javacv.cpp.opencv_core.CvArr;
import com.googlecode.javacv.cpp.opencv_core.CvPoint;
import com.googlecode.javacv.cpp.opencv_core.CvScalar;
import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.util.ArrayDeque;

/**
 * Runs pixel loops over opencv_core's packed 8-bit arrays, checking only sizes through
 * opencv_core.check.
 */
public class opencv_imgproc {

	public static final int CV_BGR2GRAY = 6, CV_BGR2HSV = 40, CV_HSV2BGR = 54, CV_THRESH_BINARY = 0, CV_SHAPE_RECT = 0;

	public static class IplConvKernel {
		final int cols, rows, anchorX, anchorY;

		IplConvKernel(int cols, int rows, int anchorX, int anchorY) {
			this.cols = cols;
			this.rows = rows;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	public static class CvConnectedComp {
	}

	public static void cvCvtColor(CvArr src, CvArr dst, int code) {
		IplImage s = (IplImage) src, d = opencv_core.check(src, dst);
		for (int p = 0; p < s.width * s.height; p++) {
			// The source is always stepped as three channels, unlike OpenCV, which also accepts a
			// four-channel source for BGR2GRAY and BGR2HSV.
			int a = s.get(p * 3), b = s.get(p * 3 + 1), c = s.get(p * 3 + 2);
			if (code == CV_BGR2GRAY) {
				d.data[p] = (byte) ((1868 * a + 9617 * b + 4899 * c + 8192) >> 14);
			} else if (code == CV_BGR2HSV) {
				int v = Math.max(a, Math.max(b, c)), delta = v - Math.min(a, Math.min(b, c));
				double h = delta == 0 ? 0 : v == c ? 30.0 * (b - a) / delta
						: v == b ? 60 + 30.0 * (a - c) / delta : 120 + 30.0 * (c - b) / delta;
				int hue = (int) Math.round(h);
				d.data[p * 3] = (byte) (hue < 0 ? hue + 180 : hue);
				d.data[p * 3 + 1] = (byte) (v == 0 ? 0 : Math.round(255.0 * delta / v));
				d.data[p * 3 + 2] = (byte) v;
			} else if (code == CV_HSV2BGR) {
				double h = a * 2 / 60.0, sat = b / 255.0, v = c / 255.0;
				while (h >= 6) {
					h -= 6;
				}
				int sector = (int) h;
				double f = h - sector;
				double[] tab = { v, v * (1 - sat), v * (1 - sat * f), v * (1 - sat * (1 - f)) };
				int[][] order = { { 1, 3, 0 }, { 1, 0, 2 }, { 3, 0, 1 }, { 0, 2, 1 }, { 0, 1, 3 }, { 2, 1, 0 } };
				for (int i = 0; i < 3; i++) {
					d.data[p * 3 + i] = (byte) opencv_core.sat(255 * (sat == 0 ? v : tab[order[sector][i]]));
				}
			} else {
				throw new RuntimeException("Unsupported colour conversion " + code);
			}
		}
	}

	/** Floating-range fill of a 1-channel image: a neighbour joins when it differs from the pixel it is reached from by at most the (floored) differences. */
	public static void cvFloodFill(CvArr image, CvPoint seed, CvScalar newVal, CvScalar loDiff, CvScalar upDiff,
			CvConnectedComp comp, int flags, CvArr mask) {
		IplImage img = (IplImage) image;
		int w = img.width, h = img.height, lo = (int) Math.floor(loDiff.val[0]), up = (int) Math.floor(upDiff.val[0]);
		if (seed.x < 0 || seed.y < 0 || seed.x >= w || seed.y >= h) {
			throw new RuntimeException("Seed point is outside of image");
		}
		// Only the low byte of flags is read, giving connectivity 8 or else 4; OpenCV also honours
		// the fixed-range and mask-only bits, uses the mask and fills comp, all ignored here.
		boolean eight = (flags & 0xFF) == 8;
		boolean[] in = new boolean[w * h];
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		in[seed.y * w + seed.x] = true;
		queue.add(seed.y * w + seed.x);
		while (!queue.isEmpty()) {
			int p = queue.poll(), x = p % w, y = p / w, v = img.get(p);
			for (int dy = -1; dy <= 1; dy++) {
				for (int dx = -1; dx <= 1; dx++) {
					int nx = x + dx, ny = y + dy, q = ny * w + nx;
					if ((dx == 0) != (dy == 0) || eight && dx != 0 && dy != 0) {
						if (nx >= 0 && ny >= 0 && nx < w && ny < h && !in[q] && img.get(q) >= v - lo && img.get(q) <= v + up) {
							in[q] = true;
							queue.add(q);
						}
					}
				}
			}
		}
		for (int p = 0; p < in.length; p++) {
			if (in[p]) {
				img.data[p] = (byte) opencv_core.sat(newVal.val[0]);
			}
		}
	}

	/** Only CV_THRESH_BINARY, the type the app uses. */
	public static double cvThreshold(CvArr src, CvArr dst, double threshold, double maxValue, int type) {
		IplImage s = (IplImage) src, d = opencv_core.check(src, dst);
		int t = (int) Math.floor(threshold);
		for (int i = 0; i < s.data.length; i++) {
			d.data[i] = (byte) (s.get(i) > t ? opencv_core.sat(maxValue) : 0);
		}
		return threshold;
	}

	/** Every shape is treated as a rectangle, the one the app uses. */
	public static IplConvKernel cvCreateStructuringElementEx(int cols, int rows, int anchorX, int anchorY, int shape,
			int[] values) {
		return new IplConvKernel(cols, rows, anchorX, anchorY);
	}

	public static void cvReleaseStructuringElement(IplConvKernel element) {
	}

	/** Maximum over the kernel placed with its anchor on each pixel; pixels outside the image are ignored. */
	public static void cvDilate(CvArr src, CvArr dst, IplConvKernel k, int iterations) {
		// A null kernel throws at k.rows, unlike OpenCV, which takes null as a 3x3 rectangle
		// anchored at its centre.
		IplImage s = (IplImage) src, d = opencv_core.check(src, dst);
		int w = s.width, h = s.height, n = s.channels;
		byte[] cur = s.data.clone();
		for (int it = 0; it < iterations; it++) {
			byte[] out = new byte[cur.length];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					for (int c = 0; c < n; c++) {
						int max = 0;
						for (int j = 0; j < k.rows; j++) {
							for (int i = 0; i < k.cols; i++) {
								int sx = x + i - k.anchorX, sy = y + j - k.anchorY;
								if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
									max = Math.max(max, cur[(sy * w + sx) * n + c] & 0xFF);
								}
							}
						}
						out[(y * w + x) * n + c] = (byte) max;
					}
				}
			}
			cur = out;
		}
		System.arraycopy(cur, 0, d.data, 0, cur.length);
	}
}
