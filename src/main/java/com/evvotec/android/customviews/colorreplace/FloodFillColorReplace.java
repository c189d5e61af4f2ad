package com.evvotec.android.customviews.colorreplace;

import android.graphics.Color;

import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.javacv.cpp.opencv_imgproc;
import com.evvotec.android.Utils.AppConstant;

public class FloodFillColorReplace{


    static String fileName;
    public static String pathToImage = AppConstant.colorReplaceImageFolderPath;
    static float thresold = 0.1f;                 //色彩容差
    public static String outputFileName = "output";
    public static int counter = 0;



    /**
     * Algorithm :
     * step 1: load the image and build a mask of the area around the touched pixel with a flood fill
     * step 2: convert the loaded image to HSV and split it into hue, saturation and value channels
     * step 3: inside the mask set hue and saturation to those of the destination color and shift the
     *         value by half of the value difference between destination and source color
     * step 4: merge the channels, convert back to BGR and save the result as the new current image
     */
    public static void colorReplace(ColorReplacementDetails details) {
        float[] src = new float[3];
        float[] des = new float[3];

        Color.colorToHSV(details.sourceColor, src);
        Color.colorToHSV(details.destinationColor, des);

        // Android gives saturation and value as 0..1. They are scaled to 0..255 to match 8-bit
        // OpenCV HSV, while hue stays in degrees.
        src[1] = src[1] * 255;
        src[2] = src[2] * 255;

        des[1] = des[1] * 255;
        des[2] = des[2] * 255;

        fileName = details.currentImagePath;

        opencv_core.IplImage load = opencv_highgui.cvLoadImage(fileName);
        // Flag 0 loads a single-channel image. Its contents are overwritten as the near-white mask
        // from cvInRangeS.
        opencv_core.IplImage sel = opencv_highgui.cvLoadImage(fileName, 0/*单通道*/);

        opencv_core.CvSize csize = opencv_core.cvGetSize(load);
        opencv_core.IplImage mask = opencv_core.cvCreateImage(csize, load.depth(), 1/*单通道*/);
        opencv_core.IplImage fin = opencv_core.cvCreateImage(csize, load.depth(), load.nChannels());//当前图像的深度与通道数，与load相同

        // 把接近白色的像素统一设为254
        opencv_core.cvInRangeS(load,
                opencv_core.CV_RGB(253, 253, 253),
                opencv_core.CV_RGB(255, 255, 255), sel);
        // Capping near-white pixels at 254 stops originally white areas from surviving the
        // threshold at 254 below.
        opencv_core.cvSet(load, new opencv_core.CvScalar(254, 254, 254, 0), sel);

        // Flood fill will color all pixels within thresold of the clicked pixel
        //将图像转化为灰度图

        opencv_imgproc.cvCvtColor(load, mask, opencv_imgproc.CV_BGR2GRAY);
        // Fills with 255 from the touched pixel, using 4-connectivity and accepting neighbours
        // within 3.5 grey levels. touchX and touchY must be image pixel coordinates.
        opencv_imgproc.cvFloodFill(mask, new opencv_core.CvPoint(details.touchX, details.touchY), new opencv_core.CvScalar(255, 255, 255, 0), opencv_core.cvScalarAll(3.5), opencv_core.cvScalarAll(3.5), null, 4, null);
        // Only pixels above 254, which are the filled ones, remain in the mask.
        opencv_imgproc.cvThreshold(mask, mask, 254, 255, opencv_imgproc.CV_THRESH_BINARY);

        opencv_imgproc.IplConvKernel element = opencv_imgproc.cvCreateStructuringElementEx(3, 3, 2, 2,
                opencv_imgproc.CV_SHAPE_RECT, null);
        // One dilation widens the mask by about a pixel so region edges are recoloured too.
        opencv_imgproc.cvDilate(mask, mask, element, 1);

        opencv_core.IplImage hsv = opencv_core.cvCreateImage(csize, load.depth(), load.nChannels());

        //BGR to HSV
        opencv_imgproc.cvCvtColor(load, hsv, opencv_imgproc.CV_BGR2HSV);

        opencv_core.IplImage h = opencv_core.cvCreateImage(csize, load.depth(), 1);
        opencv_core.IplImage s = opencv_core.cvCreateImage(csize, load.depth(), 1);
        opencv_core.IplImage v = opencv_core.cvCreateImage(csize, load.depth(), 1);
        opencv_core.cvSplit(hsv, h, s, v, null);
        // h:0~180,把数值乘以2才能回到0～360的角度数。
        opencv_core.IplImage coloToReplace = opencv_core.cvCreateImage(csize, 8, 2);

        // For Hue use halfed value of detination color
        opencv_core.cvSet(h, new opencv_core.CvScalar(des[0]/2f, 0, 0, 0), mask);
        opencv_core.cvSet(s, new opencv_core.CvScalar(des[1], 0, 0, 0), mask);
        // Value shifts by half the difference: a source V of 200 and a destination V of 100 gives
        // −50, saturating at 0..255.
        opencv_core.cvAddS(v, new opencv_core.CvScalar((des[2]-src[2])/2, 0, 0, 0), v, mask);

        // Merge three separate hue, saturation and value into out image with required hue and saturation values for provided
        opencv_core.cvMerge(h, s, v, null, fin);

        opencv_imgproc.cvCvtColor(fin, fin, opencv_imgproc.CV_HSV2BGR);//这里是将HSV转为BGR

        // Each call writes a new file such as output0.png, then output1.png. The previous path is
        // kept in history.
        opencv_highgui.cvSaveImage(pathToImage + outputFileName + counter + ".png", fin);
        details.history.add(details.currentImagePath);
        details.currentImagePath = pathToImage+outputFileName + counter + ".png";
        counter++;

        opencv_core.cvReleaseImage(load);
        opencv_core.cvReleaseImage(sel);
        opencv_core.cvReleaseImage(mask);
        opencv_core.cvReleaseImage(fin);
        opencv_core.cvReleaseImage(hsv);
        opencv_core.cvReleaseImage(h);
        opencv_core.cvReleaseImage(s);
        opencv_core.cvReleaseImage(v);

        opencv_core.cvReleaseImage(coloToReplace);
        opencv_imgproc.cvReleaseStructuringElement(element);
    }

/**
 * Scales each channel by ±thresold: red 100 becomes 110 or 90.
 */
static opencv_core.CvScalar getScaler(opencv_core.CvScalar seed, boolean add)
    {
        return (add
                ? opencv_core.CV_RGB(seed.red() + (seed.red()) * thresold, seed.green() + (seed.green() * thresold), seed.blue() + (seed.blue() * thresold))
                : opencv_core.CV_RGB(seed.red() - (seed.red()) * thresold, seed.green() - (seed.green() * thresold), seed.blue() - (seed.blue() * thresold))
        );
    }




}
