/*
 * Paints one rounded swatch of a single color, with an optional shadow showing along the right and
 * bottom edges. onSizeChanged derives the corner radius from the shorter side and builds the clip
 * path onDraw needs, so the view must be sized before it draws. onDraw shrinks the swatch by a
 * capped shadow margin and picks transparent, opaque or alpha-preserving paint. setColorForView
 * ends the transparent default and redraws.
 */
package com.evvotec.android.customviews.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evvotec.android.R;

public class SingleColorView extends View {
	
	private int 		cornerRadius = 0;
	
	private int 		color = Color.WHITE;
	private boolean		dropShadow = false;
	private boolean		isDefaultTransparent = true;
	private boolean		isAlphaFull = true;
	private Path clippingPath;
	
	
	public SingleColorView(Context context) 
	{
		super(context);
		 
	}
	public SingleColorView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// XML defaults differ from the field initializers: dropShadow on, isDefaultTransparent off
		// and color transparent when unset. The cornerRadius read here is replaced in
		// onSizeChanged.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleColorViewAttributes);

		cornerRadius = a.getDimensionPixelSize(	R.styleable.SingleColorViewAttributes_cornerRadius, 
												getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius)
											  );
		
		color		 = a.getColor(R.styleable.SingleColorViewAttributes_color, Color.TRANSPARENT);
		
		dropShadow   = a.getBoolean(R.styleable.SingleColorViewAttributes_dropShadow, true);
		
		isDefaultTransparent = a.getBoolean(R.styleable.SingleColorViewAttributes_isDefaultTransparent, false);
		
		isAlphaFull		 = a.getBoolean(R.styleable.SingleColorViewAttributes_isFullAlpha, true);
		a.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		 super.onDraw(canvas);

		 // clippingPath exists only once onSizeChanged has run.
		 canvas.clipPath(clippingPath);
		
		 RectF rectangle = new RectF(0, 0, getWidth(), getHeight());
 
		 Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		 shadow.setColor(this.getContext().getResources().getColor(R.color.color_shadow));
		 
		 float widthReduction = 0f;
		 float heightReduction = 0f;
		
		 // A 200x50 view gets 50 × 0.03 = 1.5 px off both the width and the height.
		 if(dropShadow)
		 {
			 if(this.getWidth() >= this.getHeight())
			 {
				 widthReduction  = getHeight() * SingleColorView.SMALL_SHADOW;
				 heightReduction = getHeight() * SingleColorView.SMALL_SHADOW;
			 }
			 else
			 {
				 widthReduction  = getWidth() * SingleColorView.SMALL_SHADOW;
				 heightReduction = getWidth() * SingleColorView.SMALL_SHADOW;
			 }
		 }
	 
		 // The cap is compared on the width value and applied to both, keeping large views from
		 // getting a thick shadow.
		 if(widthReduction > getContext().getResources().getDimension(R.dimen.max_shadow_size))
		 {
			 widthReduction  = getContext().getResources().getDimension(R.dimen.max_shadow_size);
			 heightReduction = getContext().getResources().getDimension(R.dimen.max_shadow_size);
		 }
		 
		 
		 RectF itemRect = new RectF(	
				 						0, 
				 						0, 
				 						getWidth() - widthReduction, 
				 						getHeight() - heightReduction
				 				   );
		
		 Paint paint = new Paint();
		 
		 if(isDefaultTransparent)
		 {
			 // A transparent swatch also skips the shadow rect, so nothing visible is drawn.
			 paint.setColor(Color.TRANSPARENT);
		 }
		 else
		 {
			 
			 if(isAlphaFull)
			 {
				 // draw with complete alpha
	    		 paint.setColor(color | 0xff000000);
	    	 }
	    	 else
	    	 {
	    		// draw with the color's own alpha
	    		 paint.setColor(color);
	    	 }
	    
			 // The shadow fills the whole view; the smaller swatch drawn next leaves it visible
			 // only in the margin.
			 canvas.drawRect(rectangle,shadow);
		 }

		 canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
	}
	
	private static final float SMALL_SHADOW = 0.03f;
	
	
	/**
	 * Holds only until the next size change, which recomputes the radius; the clip path keeps its
	 * old radius until then.
	 */
	public void setCornerRadius(int radiusInPixelSize)
	{
		cornerRadius = radiusInPixelSize; 
		invalidate();
	}
	
	public void setColorForView(int colorHexCodeValue)
	{
		// Stored as given; whether its alpha is used depends on isAlphaFull in onDraw.
		color = colorHexCodeValue; 
		isDefaultTransparent = false;
		
		invalidate();
	}
	
	public int getColorOfView()
	{
		return color;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		  super.onSizeChanged(w, h, oldw, oldh);
		  
		  RectF rectangle = new RectF(0, 0, w, h);
		
		  if(h < w)
		  {
			  cornerRadius = (int) (h * SINGLE_VIEW_CORNER_RADIUS);
		  }
		  else
		  {
			  cornerRadius = (int) (w * SINGLE_VIEW_CORNER_RADIUS);
		  }
		  
		  if(cornerRadius > getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius))
		  {
			  cornerRadius = getResources().getDimensionPixelSize(R.dimen.selected_color_corner_radius);
		  }
		  
		  clippingPath = new Path();
		  clippingPath.addRoundRect(rectangle, cornerRadius, cornerRadius, Path.Direction.CW);
		  
	}
	
	/**
	 * Radius as a fraction of the shorter side, e.g. 0.15 × 40 px = 6 px, before the cap from
	 * selected_color_corner_radius.
	 */
	private static final double SINGLE_VIEW_CORNER_RADIUS = 0.15;

}
