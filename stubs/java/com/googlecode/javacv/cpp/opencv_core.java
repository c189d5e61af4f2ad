/*
 * Stand-in for JavaCV's com.googlecode.javacv.cpp.opencv_core (OpenCV 2.4 C API), which is not served:
 * a pure-Java replacement of the members the app calls. Images are 8-bit, interleaved, BGR order.
 */
package com.googlecode.javacv.cpp;

/**
 * Runs its operations as Java pixel loops over packed 8-bit arrays. Every image is 8 bits deep
 * whatever depth is asked for, and rows carry no padding, unlike OpenCV's cvCreateImage, which
 * honours the depth and aligns rows to four bytes.
 */
public class opencv_core {

	public static class CvArr {
	}

	public static class IplImage extends CvArr {
		final int width, height, channels;
		final byte[] data;

		IplImage(int width, int height, int channels) {
			this.width = width;
			this.height = height;
			this.channels = channels;
			data = new byte[width * height * channels];
		}

		public int depth() {
			return 8;
		}

		public int nChannels() {
			return channels;
		}

		int get(int i) {
			return data[i] & 0xFF;
		}
	}

	public static class CvSize {
		final int width, height;

		CvSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static class CvPoint {
		final int x, y;

		public CvPoint(int... xy) {
			x = xy[0];
			y = xy[1];
		}
	}

	public static class CvScalar {
		final double[] val;

		public CvScalar(double v0, double v1, double v2, double v3) {
			val = new double[] { v0, v1, v2, v3 };
		}

		public double getVal(int i) {
			return val[i];
		}

		public double red() {
			return val[2];
		}

		public double green() {
			return val[1];
		}

		public double blue() {
			return val[0];
		}

		public void deallocate() {
		}
	}

	public static CvScalar CV_RGB(double r, double g, double b) {
		return new CvScalar(b, g, r, 0);
	}

	public static CvScalar cvScalarAll(double v) {
		return new CvScalar(v, v, v, v);
	}

	public static CvSize cvGetSize(CvArr arr) {
		IplImage img = (IplImage) arr;
		return new CvSize(img.width, img.height);
	}

	public static IplImage cvCreateImage(CvSize size, int depth, int channels) {
		return new IplImage(size.width, size.height, channels);
	}

	/**
	 * Empty in this stub, unlike OpenCV, which frees the image's memory here; the array is left to
	 * the garbage collector.
	 */
	public static void cvReleaseImage(IplImage image) {
	}

	/** Saturating conversion to 8 bits, rounding half to even as OpenCV does. */
	static int sat(double v) {
		return (int) Math.max(0, Math.min(255, Math.rint(v)));
	}

	/** Throws, as OpenCV does, when two arrays of one call differ in size; a null mask means every pixel. */
	static IplImage check(CvArr a, CvArr b) {
		IplImage x = (IplImage) a, y = (IplImage) b;
		// Only width and height are compared, unlike OpenCV, which also throws when the depth or
		// channel counts don't suit the call.
		if (y != null && (x.width != y.width || x.height != y.height)) {
			throw new RuntimeException("Sizes of input arguments do not match");
		}
		return y;
	}

	public static void cvInRangeS(CvArr src, CvScalar lower, CvScalar upper, CvArr dst) {
		IplImage s = (IplImage) src, d = check(src, dst);
		for (int p = 0; p < d.data.length; p++) {
			boolean in = true;
			for (int c = 0; c < s.channels; c++) {
				int v = s.get(p * s.channels + c);
				in &= v >= lower.val[c] && v <= upper.val[c];
			}
			d.data[p] = (byte) (in ? 255 : 0);
		}
	}

	public static void cvSet(CvArr arr, CvScalar value, CvArr mask) {
		IplImage a = (IplImage) arr, m = check(arr, mask);
		for (int p = 0; p < a.width * a.height; p++) {
			if (m == null || m.data[p] != 0) {
				for (int c = 0; c < a.channels; c++) {
					a.data[p * a.channels + c] = (byte) sat(value.val[c]);
				}
			}
		}
	}

	public static void cvSplit(CvArr src, CvArr dst0, CvArr dst1, CvArr dst2, CvArr dst3) {
		IplImage s = (IplImage) src;
		IplImage[] d = { check(src, dst0), check(src, dst1), check(src, dst2), check(src, dst3) };
		for (int c = 0; c < s.channels; c++) {
			for (int p = 0; d[c] != null && p < d[c].data.length; p++) {
				d[c].data[p] = s.data[p * s.channels + c];
			}
		}
	}

	public static void cvMerge(CvArr src0, CvArr src1, CvArr src2, CvArr src3, CvArr dst) {
		IplImage d = (IplImage) dst;
		IplImage[] s = { check(dst, src0), check(dst, src1), check(dst, src2), check(dst, src3) };
		for (int c = 0; c < d.channels; c++) {
			for (int p = 0; p < s[c].data.length; p++) {
				d.data[p * d.channels + c] = s[c].data[p];
			}
		}
	}

	public static void cvAddS(CvArr src, CvScalar value, CvArr dst, CvArr mask) {
		IplImage s = (IplImage) src, d = check(src, dst), m = check(src, mask);
		for (int i = 0; i < s.data.length; i++) {
			if (m == null || m.data[i / s.channels] != 0) {
				d.data[i] = (byte) sat(s.get(i) + Math.rint(value.val[i % s.channels]));
			}
		}
	}

	public static CvScalar cvAvg(CvArr arr, CvArr mask) {
		IplImage a = (IplImage) arr, m = check(arr, mask);
		double[] sum = new double[4];
		int n = 0;
		for (int p = 0; p < a.width * a.height; p++) {
			if (m == null || m.data[p] != 0) {
				n++;
				for (int c = 0; c < a.channels; c++) {
					sum[c] += a.get(p * a.channels + c);
				}
			}
		}
		n = Math.max(n, 1);
		return new CvScalar(sum[0] / n, sum[1] / n, sum[2] / n, sum[3] / n);
	}
}
