package com.evvotec.android.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * These writeObject and readObject are public methods called directly. Java serialization only
 * invokes private hooks, and its readObject returns void, so it never calls them.
 */
public class CustomBitmap implements Serializable {

	private static final long serialVersionUID = 1;

	private String title;

	private Paint currentPaint;

	private Bitmap sourceImage;

	private Bitmap currentImage;
	
	private int sourceWidth, sourceHeight,
            currentWidth, currentHeight;
	
	private Canvas sourceCanvas, currentCanvas;

	public byte[] imageByteArray;

	/** Sets the bitmap that writeObject writes. */
	public void setCurrentImage(Bitmap currentImage) {
		this.currentImage = currentImage;
	}

/**
 * Compresses the current bitmap to PNG bytes and writes them wrapped in a CustomBitmap.
 * @param oos
 * @throws IOException
 */
	public void writeObject(ObjectOutputStream oos) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value of 100 is ignored.
	    currentImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
	    // The wrapper carries only imageByteArray; its other fields stay null.
	    CustomBitmap bitmapDataObject = new CustomBitmap();
	    bitmapDataObject.imageByteArray = stream.toByteArray();
	    oos.writeObject(bitmapDataObject);
	    }
	
	

/**
 * Converts the serialized byte[] back into a Bitmap.
 * @param ois
 * @return the decoded bitmap
 * @throws IOException
 * @throws ClassNotFoundException
 */
public Bitmap readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		CustomBitmap bitmapDataObject = (CustomBitmap) ois.readObject();
	    // decodeByteArray returns null if the bytes are not a decodable image.
	    return BitmapFactory.decodeByteArray(bitmapDataObject.imageByteArray, 0, bitmapDataObject.imageByteArray.length);
	}

}
