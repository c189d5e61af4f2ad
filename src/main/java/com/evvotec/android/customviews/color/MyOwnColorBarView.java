/*
 * Draws a row of color stripes from a list of color ints, with an optional thumb bitmap, and maps
 * touches back to colors. setColorsForStripes and onSizeChanged both call setMaxSizeColors, which
 * caps the stripe count at the pixels left beside the thumb and picks a step through the list.
 * onDraw paints every step-th color, recording each drawn color and stripe pitch, and getColorAt
 * and getColorPosition scan those records from startingOffset. onTouchEvent moves the thumb within
 * bounds and reports the color under the finger. setThumbAtColor places the thumb from a list
 * index when no drag is under way.
 */
package com.evvotec.android.customviews.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvotec.android.R;

import java.util.ArrayList;

public abstract class MyOwnColorBarView extends View 
{
	private OnColorChangeListener	_colorChangeListener = null;
	private ArrayList<Integer>		colors = new ArrayList<Integer>();
	/**
	 * Colors actually drawn, in stripe order; onDraw rebuilds it so entry j matches
	 * widthOfStripe[j] for hit-testing.
	 */
	private ArrayList<Integer>		selectedcolors = new ArrayList<Integer>();
	
	private int cornerRadius;
	/**
	 * Horizontal pitch of each stripe, filled in by onDraw; setMaxSizeColors allocates it with
	 * maxSizeColors entries.
	 */
	private float[] widthOfStripe;
	
	private Bitmap thumb;
	private Bitmap layerOverBackground;
	private Path clippingPath;
	
	private static final float BIG_SHADOW 	= 0.05f;
	private static final float SMALL_SHADOW = 0.03f;
	/**
	 * Fraction of the view's shorter side kept free for the drop shadow; setDropShadow(true, true)
	 * raises it to BIG_SHADOW and no setter here lowers it again.
	 */
	private float shadowWeight = SMALL_SHADOW;
	
	private int pivotX;
	private int pivotY;
	private int rotationDegree = 0;
	
	private int thumbPosX = 0;
	private int thumbPosY = 0;
	
	/**
	 * Upper bound on the stripes drawn; after setMaxSizeColors it is at most the color count and
	 * at most the width minus the thumb width.
	 */
	int maxSizeColors 		= 0;
	/**
	 * Step through colors between drawn stripes; it stays 1 unless there are more colors than
	 * usable pixels.
	 */
	int incrementValue 		= 1;
	/**
	 * Left edge in pixels of the first stripe and start of every hit-test scan: half the thumb
	 * width after sizing with a thumb, or HORIZONTAL_STRIPE_MODE_STARTING_POS after a
	 * horizontal-stripe draw.
	 */
	int startingOffset 		= 0;
	
	boolean isHorizontalStipeMode 	= false;
	boolean isVerticalStripeMode 	= false;
	boolean isDefaultTouch			= false;
	
	final int HORIZONTAL_STRIPE_MODE_BACKGROUND_COLOR 		= Color.WHITE;
	/**
	 * Horizontal stripe mode layout in pixels: inset before the first stripe, space after the last
	 * and gap between stripes.
	 */
	final int HORIZONTAL_STRIPE_MODE_STARTING_POS 			= 5;
	final int HORIZONTAL_STRIPE_MODE_END_DISTANCE 			= 15;
	final int HORIZONTAL_STRIPE_MODE_SEPARATOR_DISTANCE 	= 5;
	
	private boolean			dropShadow = false;
	private boolean 		isInTouchMode = false;
 
	
	private Matrix	mForward 	= new Matrix();
	private Matrix	mReverse 	= new Matrix();
  
	public MyOwnColorBarView(Context context) 
	{
		super(context);
	}
	public MyOwnColorBarView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Only this constructor reads XML attributes; the other two leave cornerRadius at 0 and
		// dropShadow off.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleColorViewAttributes);

		cornerRadius = a.getDimensionPixelSize(	R.styleable.SingleColorViewAttributes_cornerRadius, 
												getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius)
											  );
		
		dropShadow   = a.getBoolean(R.styleable.SingleColorViewAttributes_dropShadow, false);
		a.recycle();
	}
	public MyOwnColorBarView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
	}
	
	public void setCornerRadius(int radius)
	{
		this.cornerRadius = radius;
	}
	
	public void setThumbDrawable(Drawable thumb)
	{
		// The drawable must be a BitmapDrawable; any other type fails the cast.
		this.thumb = ((BitmapDrawable) thumb).getBitmap();
	
	}
	
	public void setDropShadow(boolean enableDrop)
	{
		dropShadow = enableDrop;
	 
	}
	
	public void setDropShadow(boolean enableDrop, boolean bigShadow)
	{
		// With bigShadow false, shadowWeight keeps whatever value it already had.
		dropShadow = enableDrop;
		
		if(bigShadow)
		{
			shadowWeight = BIG_SHADOW;
		}
	 
	}
	
	 
	
	public void setLayerBetweenBackgroundColorsAndThumb(Drawable drawable)
	{
		this.layerOverBackground = ((BitmapDrawable) drawable).getBitmap();
	
	}
	
	public void setHeightOfViewOfThumb()
	{
		// Needs a thumb and layout params already set.
		getLayoutParams().height  = this.thumb.getHeight();
		postInvalidate();
	}
	
	public void setHorizontalStripeMode()
	{
		isHorizontalStipeMode 	= true;
		isVerticalStripeMode  	= false;
	}
	
	public void setVerticalStripeMode()
	{
		isHorizontalStipeMode 	= false;
		isVerticalStripeMode  	= true;
	}
	
	public void rotateView(int degree, int pivotX, int pivotY)
	{
		this.rotationDegree = degree;
		this.pivotX			= pivotX;
		this.pivotY			= pivotY;
		
		invalidate();
	}
 
	
	@Override
	public void onDraw (Canvas canvas)
	{
		// While the list is empty nothing is drawn at all, not even the shadow or background.
		if((colors == null) || (colors.size() == 0) )
		{
			return;
		}
		
		if(clippingPath != null)
		{
			canvas.clipPath(clippingPath);
		}
		 
		RectF rectangle = new RectF(0, 0, getWidth(), getHeight());
		Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		shadow.setColor(this.getContext().getResources().getColor(R.color.color_shadow));
		 
		float widthReduction = 0f;
		float heightReduction = 0f;
		
		// For a 400x40 view, 40 × 0.03 gives 1.2 px on both axes; the full-size shadow rect then
		// shows in that margin at the right and bottom. The reductions do not shorten stripes when
		// a thumb is set.
		if(dropShadow)
		{
			if(getWidth() >= getHeight())
			{
				widthReduction  = getHeight() * shadowWeight;
				heightReduction = getHeight() * shadowWeight;
			}
			else
			{
				widthReduction  = getWidth() * shadowWeight;
				heightReduction = getWidth() * shadowWeight;
			}
			canvas.drawRect(rectangle,shadow);
		}
		
		if(isHorizontalStipeMode)
		{
			Paint bgpaint =  new Paint();
			bgpaint.setColor(HORIZONTAL_STRIPE_MODE_BACKGROUND_COLOR);

			RectF bgRect = new RectF(0, 0, getWidth()  - widthReduction, getHeight() - heightReduction);
			canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgpaint);
		}
		else
		{
			canvas.drawColor(Color.TRANSPARENT);
		}
		
		// Integer division; 1000 colors with an increment of 4 give 250, the divisor for each
		// stripe's width.
		int division = colors.size() / incrementValue;
		
		if(thumb != null)
		{
			// With a 40x40 thumb the stripes run from y 10 to 30, so the thumb overhangs them
			// above and below, and their total width leaves out one thumb width.
			int extraheight = thumb.getHeight()/4;
			int extraWidth = thumb.getWidth();
			itemRect = new RectF(	0, 
									0 + extraheight, 
									(float)(getWidth() - extraWidth)/(float)(division), 
									thumb.getHeight() - extraheight
								);
		}
		else
		{
			itemRect = new RectF(
									0, 
									0, 
									(float)(getWidth()  - widthReduction)/(float)(division), 
									getHeight() - heightReduction
								);
		}

		if(isHorizontalStipeMode)
		{
			// Horizontal stripe mode replaces either rect above. With 20 stripes, 19 × 5 + 20 =
			// 115 px is removed, so a 415 px view over 20 stripes gives 15 px each.
			float subtractValue = ((maxSizeColors - 1)*HORIZONTAL_STRIPE_MODE_SEPARATOR_DISTANCE) + (HORIZONTAL_STRIPE_MODE_END_DISTANCE + HORIZONTAL_STRIPE_MODE_STARTING_POS);
			
			itemRect = new RectF(
										0, 
										0, 
										(float)(getWidth()  - subtractValue)/(float)(division), 
										getHeight() - heightReduction
										);
			
			startingOffset = HORIZONTAL_STRIPE_MODE_STARTING_POS;
		}
		 
		// Starting at startingOffset lines the first stripe up with the leftmost thumb centre.
		itemRect.offset(0 + startingOffset, 0);
		
		int i = 0;
		selectedcolors.clear();
		// Stops after maxSizeColors stripes or at the end of the list, whichever comes first; i
		// jumps by incrementValue so only sampled colors are drawn.
		for(int j = 0; (j < maxSizeColors) && (i < colors.size());j++)
		{
			Paint paint = new Paint();
			selectedcolors.add(colors.get(i));
			// Setting the top byte forces full opacity, so a stripe ignores its color's own alpha.
			paint.setColor(colors.get(i) | 0xff000000);
			canvas.drawRect(itemRect, paint);
			itemRect.offset(itemRect.width(),0);
			
			if(isHorizontalStipeMode)
			{
				itemRect.offset(HORIZONTAL_STRIPE_MODE_SEPARATOR_DISTANCE,0);
			}
			 
			// Offsetting keeps the width, so the separator gap is added to give the distance to the
			// next stripe, which hit-testing sums.
			widthOfStripe[j] = itemRect.width() + (isHorizontalStipeMode ? HORIZONTAL_STRIPE_MODE_SEPARATOR_DISTANCE : 0);
			i+=incrementValue;
		}
		
		// Layer goes over the stripes and the thumb goes last, always at the top edge.
		if(this.layerOverBackground != null)
		{
			canvas.drawBitmap(this.layerOverBackground, 0, 0, new Paint());
		}
		
		if(this.thumb != null)
		{
			canvas.drawBitmap(this.thumb, this.thumbPosX, 0, new Paint());
		}
	}
	 
	/**
	 * Rebuilt on every onDraw; its final offset is not used between draws.
	 */
	RectF itemRect;
	
	public void setDefaultTouch(boolean isDefaultTouch) {
		this.isDefaultTouch = isDefaultTouch;
	}
	
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		
		if(isDefaultTouch)
		{
			// Default touch bypasses the thumb and listener entirely.
			return super.onTouchEvent(event);
		}
		
		// Any action other than DOWN, UP or CANCEL counts as dragging, which blocks setThumbAtColor.
		if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_CANCEL) ) 
		{
			isInTouchMode = false;
		}
		else
		{
			isInTouchMode = true;
		}
		
		 int thumbWidth = 0;
		 
		if (thumb != null)
		{
			thumbWidth = this.thumb.getWidth();
			// The thumb centres on the finger for any action, DOWN included. With a 40 px thumb,
			// 300 px width and startingOffset 20, it follows only for 20 < x < 280; outside it
			// stays put.
			int nextThumbPosition =  (int) event.getX() - this.thumb.getWidth()/2;
			
			
			if((nextThumbPosition >  (startingOffset - this.thumb.getWidth()/2))
					&& (nextThumbPosition < (this.getWidth() - startingOffset -this.thumb.getWidth()/2))
					)
			{
				thumbPosX = (int) event.getX() - this.thumb.getWidth()/2;
				postInvalidate();
			}

		}

		// The listener fires on MOVE and UP but not on DOWN. Without a thumb, thumbWidth is 0 and the
		// bound becomes startingOffset < x < width - startingOffset.
		if ( (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE) )
		{
			int nextThumbPosition =  (int) event.getX() - thumbWidth/2;
			 
			
			if((nextThumbPosition >  (startingOffset - thumbWidth/2))
					&& (nextThumbPosition < (this.getWidth() - startingOffset -thumbWidth/2))
					)
			{
			
				if(_colorChangeListener != null)
				{
					 // The position passed is the index in the full color list, not the stripe
					 // index.
					 _colorChangeListener.onColorChange(getColorAt(event.getX(),event.getY()), getColorPosition(event.getX(),event.getY()));
				}
			}
		}
		
		// Returning true claims the gesture, so the later MOVE and UP events arrive here.
		return  true; 
	}
	
	
	/**
	 * Integer division turns a list index into a stripe index, which is scaled by the first
	 * stripe's pitch. With increment 4, index 10, pitch 1.04 and offset 20, that gives 20 + 2 ×
	 * 1.04, or 22. Before the first draw the pitch array holds zeros and the result is
	 * startingOffset.
	 */
	private int getXPositionOfColorAt(Integer pos)
	{
		int posX = startingOffset;
		
		pos = pos/incrementValue;
		if((widthOfStripe != null) && (widthOfStripe.length > 0))
		{
			// x =  xpos + width * pos
			posX = (int) (posX + (widthOfStripe[0] * pos));
		}
		
		return posX;
	}
	
	
	/**
	 * Scans stripe right edges, each with its following gap in horizontal stripe mode, from
	 * startingOffset and returns the first stripe reaching x. Past the last stripe it returns 0.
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
	
	/**
	 * Same scan as getColorAt, but returns the stripe index times incrementValue; stripe 3 with
	 * increment 4 gives 12. Past the last stripe it returns 0.
	 */
	public int getColorPosition(float x,float y)
	{
		float widthCount = startingOffset;
		
		for(int i =0 ; i < this.widthOfStripe.length;i++)
		{
			widthCount = widthCount + widthOfStripe[i];
			
			if(widthCount >= x)
			{
				 return i*incrementValue;
			}
		}
		
		return 0;
	}
	
	public void setThumbAtColor(int position)
	{
		// Skipped during a drag so a caller's update does not pull the thumb away from the finger;
		// the thumb centres on the left edge of the color's stripe.
		if((thumb != null) && (!isInTouchMode))
		{
			
			int thumbWidth = this.thumb.getWidth();
			thumbPosX = getXPositionOfColorAt(position) - thumbWidth/2;
			postInvalidate();
		}
	}
	
	public void setOnColorChangeListener(OnColorChangeListener listener)
	{
		_colorChangeListener = listener;
	}
	
	public void setColorsForStripes(ArrayList<Integer> colors)
	{
		// The caller's list object itself is kept, so later changes to it show on the next draw.
		this.colors = colors;
		setMaxSizeColors();
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		RectF rectangle = new RectF(0, 0, getWidth(), h);
		
		// A rounded clip is built only without a layer bitmap; with one, the layer is stretched to
		// the new width, keeping its height.
		if(layerOverBackground == null)
		{
			clippingPath = new Path();
			clippingPath.addRoundRect(rectangle, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		else
		{
			if(w > 0 && layerOverBackground.getHeight() > 0)
				layerOverBackground = Bitmap.createScaledBitmap(this.layerOverBackground, w, layerOverBackground.getHeight(), false);
		}
	 
		if(w != 0)
		{
			setMaxSizeColors();
		}
		
		int thumbWidth = (thumb == null) ? 0 : thumb.getWidth();
		
		if(thumb != null)
		{
			// startingOffset stays 0 when no thumb is set.
			startingOffset = thumbWidth/2;
		}
		
	}
	
	 private void setMaxSizeColors()
	 {
		 if(getWidth() != 0)
		 {
			int thumbWidth = (thumb == null) ? 0 : thumb.getWidth();
			
			// Width 300 with a 40 px thumb leaves 260. With 1000 colors the increment becomes
			// ceil(1000 / 260) = 4 and maxSizeColors stays 260, while onDraw's loop runs out of
			// colors after 250 stripes.
			maxSizeColors = getWidth() - thumbWidth;
			
			incrementValue = 1;
			
			// more colors than pixels: only every n-th color gets a stripe
			if((maxSizeColors < colors.size()) && maxSizeColors != 0)
			{
				incrementValue = (int) Math.ceil((float) colors.size() / maxSizeColors);
			}
			
			// With fewer colors than pixels each color gets one stripe; 12 colors on 260 px give
			// 12.
			if(maxSizeColors > colors.size())
			{
				maxSizeColors = colors.size();
			}
			
			// New zero-filled array each time; onDraw writes the real pitches.
			widthOfStripe = new float[maxSizeColors ];
			
		 }
		 
	 }


}
