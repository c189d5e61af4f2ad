/*
 * Recolors the masked area of a photo to a given color int. The image is converted to HSV and
 * split, hue and saturation are overwritten where the grayscale mask is nonzero, brightness is
 * shifted, and the merged result is converted back to BGR and saved.
 */
package com.evvotec.android.Utils;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_highgui.*;
import static com.googlecode.javacv.cpp.opencv_imgproc.*;

import android.graphics.Color;

import com.googlecode.javacv.cpp.opencv_highgui;

public class ColorReplace {
			public static void preMasked(String orignialImagePath, String maskedImagePath, String outputImagePath,
					Integer colorRGB) {

		LoggingFunctions.syso("Original : "+orignialImagePath);
		LoggingFunctions.syso("Masked  : "+maskedImagePath);

		LoggingFunctions.syso("Resulted Image : "+outputImagePath);

		IplImage color = opencv_highgui
				.cvLoadImage(orignialImagePath);
		CvSize size = cvGetSize(color);
		IplImage colorHSV = cvCreateImage(size, color.depth(),
				color.nChannels());

		IplImage dummyImage = cvCreateImage(size, color.depth(), 2);
		cvReleaseImage(dummyImage);

		// mask is loaded as a single-channel grayscale image
		IplImage gm = opencv_highgui.cvLoadImage(maskedImagePath, 0);
		IplImage temp = cvCreateImage(size, color.depth(), color.nChannels());

		IplImage H = cvCreateImage(size, color.depth(), 1);
		IplImage S = cvCreateImage(size, color.depth(), 1);
		IplImage V = cvCreateImage(size, color.depth(), 1);

		float[] hsv = new float[3];
		// Hue comes out as 0..360 degrees and saturation and value as 0..1, hence hue is halved
		// and the others are scaled by 255 for 8-bit OpenCV.
		Color.colorToHSV(colorRGB, hsv);
		cvCvtColor(color, colorHSV, CV_BGR2HSV);
		cvReleaseImage(color);
		cvSplit(colorHSV, H, S, V, null);
		cvReleaseImage(colorHSV);

		// replace hue and saturation inside the mask, shift brightness towards the target value
		cvSet(H, new CvScalar(hsv[0] / 2f, 255, 0, 0), gm);
		cvSet(S, new CvScalar(hsv[1] * 255f, 0, 0, 0), gm);
		CvScalar avg = cvAvg(V, gm);
		// Adds the gap between the target brightness and the masked mean, so shading is kept while
		// the average moves. For a target value of 0.5 (127.5) and a mean of 100, each masked
		// pixel gains 27.5, clamped to 0..255.
		cvAddS(V, new CvScalar((hsv[2] * 255f) - avg.getVal(0), 0, 0, 0), V, gm);
		cvReleaseImage(gm);
		avg.deallocate();

		cvMerge(H, S, V, null, temp);
		cvReleaseImage(H);
		cvCvtColor(temp, temp, CV_HSV2BGR);
		cvSaveImage(outputImagePath, temp);

		cvReleaseImage(S);
		cvReleaseImage(V);
		cvReleaseImage(temp);
	}
}
