/*
 * Adapts ColorPicker beans to the stripe bar: it copies each color_value into an Integer list for
 * setColorsForStripes, and locates the thumb by the index of a matching bean.
 */
package com.evvotec.android.customviews.color;

import android.content.Context;
import android.util.AttributeSet;

import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;

public class MyOwnColorView extends MyOwnColorBarView 
{

	public MyOwnColorView(Context context) {
		super(context);
		 
	}
	public MyOwnColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	}
	public MyOwnColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 
	}
	
	public void setThumbPosition(ArrayList<ColorPicker> colors, int colorValue)
	{
		ColorPicker object = new ColorPicker();
		// indexOf finds this probe through ColorPicker.equals, and a miss passes -1 on to
		// setThumbAtColor.
		object.color_value = colorValue;
		setThumbAtColor(colors.indexOf(object));
	}
	
	public void setThumbPosition(int position)
	{
		setThumbAtColor(position);
	}
	
	public void setStripeColors(ArrayList<ColorPicker> colors)
	{
		ArrayList<Integer> colorValues = new ArrayList<Integer>();
		
		for(ColorPicker object : colors)
		{
			colorValues.add(object.color_value);
		}
		
		setColorsForStripes(colorValues);
	}
	
	
	public void clearStripeColors()
	{
		// An empty list makes onDraw return early, so the bar shows nothing.
		setColorsForStripes(new ArrayList<Integer>());
	}

}
