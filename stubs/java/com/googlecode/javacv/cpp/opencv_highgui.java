/*
 * Stand-in for JavaCV's com.googlecode.javacv.cpp.opencv_highgui (OpenCV 2.4 C API), which is not served:
 * image file reading and writing through javax.imageio (format read by content, written by extension).
 */
package com.googlecode.javacv.cpp;

import com.googlecode.javacv.cpp.opencv_core.CvArr;
import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class opencv_highgui {

	/** A 3-channel BGR image, alpha dropped; null when the file can't be read. */
	public static IplImage cvLoadImage(String filename) {
		return cvLoadImage(filename, 1);
	}

	/** iscolor 0 gives a 1-channel gray image, any other value a 3-channel BGR one; null when unreadable. */
	public static IplImage cvLoadImage(String filename, int iscolor) {
		BufferedImage bi;
		try {
			bi = ImageIO.read(new File(filename));
		} catch (IOException e) {
			return null;
		}
		if (bi == null) {
			return null;
		}
		int w = bi.getWidth(), h = bi.getHeight();
		int[] rgb = bi.getRGB(0, 0, w, h, null, 0, w);
		if (bi.getType() == BufferedImage.TYPE_BYTE_GRAY) {
			// getRGB would gamma-convert stored gray levels; the stored values are what OpenCV reads
			rgb = bi.getRaster().getSamples(0, 0, w, h, 0, rgb);
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] *= 0x10101;
			}
		}
		IplImage img = new IplImage(w, h, 3);
		for (int i = 0; i < rgb.length; i++) {
			img.data[i * 3] = (byte) rgb[i];
			img.data[i * 3 + 1] = (byte) (rgb[i] >> 8);
			img.data[i * 3 + 2] = (byte) (rgb[i] >> 16);
		}
		if (iscolor != 0) {
			return img;
		}
		IplImage gray = new IplImage(w, h, 1);
		opencv_imgproc.cvCvtColor(img, gray, opencv_imgproc.CV_BGR2GRAY);
		return gray;
	}

	/** Writes PNG or JPEG (quality 95) by the file's extension; 0 when the file can't be written. */
	public static int cvSaveImage(String filename, CvArr arr) {
		IplImage img = (IplImage) arr;
		String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
		String format = ext.equals("png") ? "png" : ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : null;
		if (format == null) {
			throw new RuntimeException("could not find a writer for the specified extension: " + filename);
		}
		BufferedImage bi = new BufferedImage(img.width, img.height,
				img.channels == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
		for (int p = 0; p < img.width * img.height; p++) {
			int x = p % img.width, y = p / img.width;
			if (img.channels == 1) {
				bi.getRaster().setSample(x, y, 0, img.get(p));
			} else {
				bi.setRGB(x, y, img.get(p * 3 + 2) << 16 | img.get(p * 3 + 1) << 8 | img.get(p * 3));
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (format.equals("jpeg")) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(0.95f);
		}
		new File(filename).delete();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(filename))) {
			if (out == null) {
				return 0;
			}
			writer.setOutput(out);
			writer.write(null, new IIOImage(bi, null, null), param);
			return 1;
		} catch (IOException e) {
			return 0;
		} finally {
			writer.dispose();
		}
	}
}
