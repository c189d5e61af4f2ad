/*
 * Holds the mutable state shared by the stripes of one fandeck. This covers the host activity and
 * layouts, the first and last stripe references, the direction flags, the velocity limits, the
 * stripe and image sizes, and the angle ranges in degrees. FandeckStripeView reads and writes
 * these public fields directly, so every stripe in a chain works on the same instance.
 */
package com.evvotec.android.customviews.fandeck;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.screens.fandeck.bean.StripeDetails;

import java.util.ArrayList;

public class FandeckConstants {

	public FandeckStripeView.OnStripeAnimationListener stripAnimationListener;
	public ArrayList<StripeDetails> stripeDetails;
	public Activity _activity=null;
	public RelativeLayout _relativeLayout=null;
	public FandeckStripeView firstStrip=null,lastStrip=null;
	public int firstStripNumber=0;
	public boolean isAnimateToBottom=true;
	/**
	 * ADDED_VELOCITY is a one-shot adjustment: the next rotate call adds it (decremented first
	 * when positive) and then resets it to 0.
	 */
	public int MAX_NUMBER_STRIPS=1000,MAX_VELOCITY=25,ADDED_VELOCITY=0;
	public RelativeLayout backgroundLayout=null,rlFandeckBottomLayer=null;
	public MyOwnColorView bottomLayerView=null;
	public boolean isUserScrolling=true;
	public int fandeckAnimationStartingOffset=-100;
	public final int fandeckAnimationStartingOffsetAdd=10;
	public boolean isTraversingStripes = false;
	public ArrayList<FandeckStripeView> pendingAnimations = new ArrayList<FandeckStripeView>();
	public boolean isAnimationRequired = true;
	
	public int strip_height = 0;
	public int strip_width = 0;
	public int fandeck_image_height = 0;
	public int fandeck_image_width = 0;
	public final int HIDE_NUMBER_OF_EXTRA_STIPES=11;
	public final int NUMBER_OF_STRIPES_VISIBLE=8;
	public int DISTANCE_BETWEEN_STRIPES=17;
	/**
	 * Bottom-direction angles run from -270 down to -450 degrees, and top-direction angles from
	 * 270 up to 450; makeAnimation clamps targets to these ranges.
	 */
	public int ANIMATE_TO_BOTTOM_FROM=-270;
	public int ANIMATE_TO_BOTTOM_TO=-450;
	
	public int ANIMATE_TO_TOP_FROM=270;	
	public int ANIMATE_TO_TOP_TO=450;

	public int incrementValue=10;
	/**
	 * Evaluated once at construction from the initial incrementValue, so it is 100 and does not
	 * follow later changes.
	 */
	public final int maxIncrementValue=incrementValue*10;
	public int extraIncrementInAngle=maxIncrementValue;
	public int decrementValue=10;
	
	public boolean isScrollingFinger=false;
	
	public FandeckStripeView firstStripeInView=null;
	public FandeckStripeView lastStripeInView=null;

}
