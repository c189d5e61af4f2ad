/*
 * Draws a bar of color stripes with a thumb that follows the finger, and reports the color under
 * the finger on release. onSizeChanged derives the stripe count and the step through the color
 * list from the width left beside the thumb; setColorsForStripes reruns it for a new list. onDraw
 * paints every step-th color and records each stripe's width and color, so getColorAt can map an x
 * position back to a color.
 */
package com.evvotec.android.customviews.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvotec.android.Utils.LoggingFunctions;

import java.util.ArrayList;

public abstract class _MyOwnColorBarView extends View 
{
	private OnColorChangeListener	_colorChangeListener = null;
	private ArrayList<Integer>		colors = new ArrayList<Integer>();
	private ArrayList<Integer>		selectedcolors = new ArrayList<Integer>();
	private int cornerRadius;
	private float[] widthOfStripe;
	
	private Bitmap thumb;
	private Bitmap layerOverBackground;
	private Path clippingPath;
	
	private int thumbPosX = 0;
	private int thumbPosY = 0;
	
	int maxSizeColors 		= 0;
	int incrementValue 		= 1;
	int startingOffset 		= 0;
	
	public _MyOwnColorBarView(Context context, int nBar) 
	{
		super(context);
		init(nBar);
	}
	public _MyOwnColorBarView(Context context, AttributeSet attrs, int nBar) 
	{
		super(context, attrs);
		init(nBar);
	}
	public _MyOwnColorBarView(Context context, AttributeSet attrs, int defStyle, int nBar) 
	{
		super(context, attrs, defStyle);
		init(nBar);
	}
	
	private void init(int nBar)
	{
		
		
	}
	
	public void setThumbDrawable(Drawable thumb)
	{
		this.thumb = ((BitmapDrawable) thumb).getBitmap();
	
	}
	
	public void setLayerBetweenBackgroundColorsAndThumb(Drawable drawable)
	{
		this.layerOverBackground = ((BitmapDrawable) drawable).getBitmap();
	
	}
	
	public void setHeightOfViewOfThumb()
	{
		getLayoutParams().height  = this.thumb.getHeight();
		postInvalidate();
	}
	
	
	@Override
	public void onDraw (Canvas canvas)
	{
		if((colors == null) || (colors.size() == 0) )
		{
			return;
		}
		
		if(clippingPath != null)
		{
			canvas.clipPath(clippingPath);
		}
		
		 canvas.drawColor(Color.TRANSPARENT);
		 
		 int extraheight = 0;
		 int extraWidth = 0;
		 
		if(thumb != null)
		{
			// With a thumb, stripes sit in its middle band, from a quarter of its height to three
			// quarters, and their total width excludes one thumb width.
			extraheight = thumb.getHeight()/4;
			extraWidth = thumb.getWidth();
		}
		 
		// Without a thumb the stripes take the full height of the view.
		itemRect = new RectF(	0, 
								0 + extraheight, 
								(float)(getWidth() - extraWidth)/(float)(maxSizeColors), 
								(thumb != null ? thumb.getHeight() : getHeight()) - extraheight
								);
		
		
		
		itemRect.offset(0 + startingOffset, 0);
		
		int i = 0;
		selectedcolors.clear();
		// i stays inside the list because maxSizeColors is ceil(size / increment); with 1000
		// colors and increment 4 the last i is 996.
		for(int j = 0; j < maxSizeColors ;j++)
		{
			Paint paint = new Paint();
			selectedcolors.add(colors.get(i));
			paint.setColor(colors.get(i) | 0xff000000);
			canvas.drawRect(itemRect, paint);
			// Moving by the stripe's own width places the next stripe flush against it.
			itemRect.offset(itemRect.width(),0);
			
			widthOfStripe[j] = itemRect.width();
			i+=incrementValue;
		}
		
		if(this.layerOverBackground != null)
		{
			canvas.drawBitmap(this.layerOverBackground, 0, 0, new Paint());
		}
		
		if(this.thumb != null)
		{
			canvas.drawBitmap(this.thumb, this.thumbPosX, 0, new Paint());
		}
	}
	 
	RectF itemRect;
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{ 
		// Fires only on UP, with 0 as the position; the listener runs before the thumb moves for
		// the same event.
		if ( event.getAction() == MotionEvent.ACTION_UP
				&& ( _colorChangeListener != null )
			)
		{
			_colorChangeListener.onColorChange(getColorAt(event.getX(),event.getY()), 0);
		}
		
		 
		if (thumb != null)
		{
			// The thumb centres on the finger for every action, with no bounds check.
			this.thumbPosX = (int) event.getX() - this.thumb.getWidth()/2;
			postInvalidate();
		}

		return  true;
	}
	
	/**
	 * Adds stripe widths from startingOffset and returns the color of the first stripe whose right
	 * edge reaches x; past the last stripe it returns 0.
	 */
	public int getColorAt(float x,float y)
	{
		float widthCount = startingOffset;
		
		for(int i =0 ; i < this.widthOfStripe.length;i++)
		{
			widthCount = widthCount + widthOfStripe[i];
			
			if(widthCount >= x)
			{
				 return selectedcolors.get(i);
			}
		}
		
		return 0;
	}
	
	public void setOnColorChangeListener(OnColorChangeListener listener)
	{
		_colorChangeListener = listener;
	}
	
	public void setColorsForStripes(ArrayList<Integer> colors)
	{
		// The stripe count is recomputed for the new list once the view has been sized.
		this.colors = colors;
		if(getWidth() != 0)
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	 
		invalidate();
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		RectF rectangle = new RectF(0, 0, getWidth(), h);
		
		
		
		if(layerOverBackground == null)
		{
			clippingPath = new Path();
			clippingPath.addRoundRect(rectangle, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		else
		{
			// Each resize rescales the current, already scaled bitmap to the new width, keeping
			// its height.
			layerOverBackground = Bitmap.createScaledBitmap(this.layerOverBackground, w, layerOverBackground.getHeight(), false);
		}
	 
		int thumbWidth = 0;
		

		
		if(thumb != null)
		{
			thumbWidth = this.thumb.getWidth();
		}
		 
		 // The thumb must be set before sizing for its width to be subtracted here.
		 maxSizeColors = getWidth() - thumbWidth;
		 
		 
		 incrementValue = 1;
		 
		// For example, width 300 and thumb 40 leave 260. 1000 colors give an increment of 4 and
		// 250 stripes. Otherwise there is one stripe per color.
		if(maxSizeColors < colors.size())
		{
			incrementValue = (int) Math.ceil((float) colors.size() / maxSizeColors);
			// Recounting with the rounded-up increment gives the exact number of sampled colors,
			// so every stripe maps to a real list entry.
			maxSizeColors = (int) Math.ceil((float) colors.size() / incrementValue);
		}
		else
		{
			// With enough pixels every color gets one stripe at step 1.
			maxSizeColors = colors.size();
		}
		 
		 widthOfStripe = new float[maxSizeColors ];
		 
		 if(thumb != null)
		 {
			 // Offsets stripes by half a thumb so the thumb centre can reach the first stripe's
			 // left edge.
			 startingOffset = thumbWidth/2;
		 }
		 
		LoggingFunctions.syso("Max Size :" + maxSizeColors + " IncrementValue:" +  incrementValue);
		LoggingFunctions.syso("Width :" + getWidth() + " Total colors:" +  colors.size());
	 
	}


}
