/*
 * Animates one fandeck stripe as a RotateAnimation about its top-right corner and links stripes
 * into a doubly linked chain that grows on demand. A rotate call derives a velocity and starts the
 * neighbouring stripe turning by DISTANCE_BETWEEN_STRIPES degrees per unit of velocity. It then
 * hands velocity minus one to that neighbour, either posted to a Handler or by direct recursion,
 * so the motion fades out along the chain. All stripes share one FandeckConstants for direction,
 * limits, the first and last stripes and the list of pending animations. When an animation ends,
 * the stripe commits its angle, notifies the listener, and hides itself at the end of its range.
 * It also recomputes its rotated corners, which containsPoint uses.
 */
package com.evvotec.android.customviews.fandeck;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvotec.android.R;
import com.evvotec.android.Utils.Util;
import com.evvotec.android.customviews.color.MyOwnColorView;

public class FandeckStripeView implements Animation.AnimationListener
{
	/**
	 * Called from onAnimationEnd: once for each finished stripe, and at the fandeck level whenever
	 * at most two animations remain pending.
	 */
	public interface OnStripeAnimationListener{
		public void onStripAnimationEnd(int stripeNumber,FandeckStripeView fandeckStripeView);
		public void onFandeckAnimationEnd();
	}

	public static final int ANIMATION_STATE_STOP = 0;
	public static final int ANIMATION_STATE_IN_PROGRESS = 1;
	/**
	 * Set in makeAnimation and cleared in onAnimationEnd; rotate calls skip restarting a neighbour
	 * that is still in progress.
	 */
	public int ANIMATION_STATE = ANIMATION_STATE_STOP;

	/**
	 * Rotate calls create missing neighbours with the adjacent number and link them back to this
	 * stripe.
	 */
	public FandeckStripeView prevStripe;
	public FandeckStripeView nextStripe;

	public MyOwnColorView myImage = null;
	public int stripeNumber;
	/**
	 * Angles are in degrees; currentAngle changes only when an animation ends, so it lags behind
	 * targetAngle while one runs.
	 */
	public int currentAngle;
	public int targetAngle;
	public int velocity;
	Animation animationRotate;
	/**
	 * Filled in onAnimationEnd: initRect gets the view's hit rectangle, whose top-right corner is
	 * the pivot, while destRect stores two rotated corners as points (left/top and right/bottom),
	 * not a rectangle.
	 */
	public Rect initRect = new Rect();
	public Rect destRect = new Rect();
	
	FandeckConstants fandeckConstants;
	
	public FandeckStripeView(int number,int newVelocity,FandeckConstants fandeckConstants){
		stripeNumber=number;
		velocity=newVelocity;
		this.fandeckConstants=fandeckConstants;
		currentAngle=fandeckConstants.ANIMATE_TO_BOTTOM_FROM;
		targetAngle=fandeckConstants.ANIMATE_TO_BOTTOM_TO;
		
	}
	

	public void rotateNextStripe(final int incomingVelocity){
		// Example: incoming 5 with ADDED_VELOCITY 3 makes ADDED_VELOCITY 2 and velocity 4 + 2 = 6;
		// the boost then resets to 0, and the result is capped at MAX_VELOCITY.
		int velocity= incomingVelocity-1;
			// Velocity Code 
			int tempVelocity = 0;
			if(fandeckConstants.ADDED_VELOCITY <= 0){
				tempVelocity = fandeckConstants.ADDED_VELOCITY;
			}else{
				fandeckConstants.ADDED_VELOCITY--;
				tempVelocity = fandeckConstants.ADDED_VELOCITY;
			}
			
			velocity+=tempVelocity;
			fandeckConstants.ADDED_VELOCITY = 0;
			if(velocity>fandeckConstants.MAX_VELOCITY){
				velocity = fandeckConstants.MAX_VELOCITY;
			}
			
			// Check if Fandeck is traversing or Not
			if(velocity == 0){
				fandeckConstants.isTraversingStripes = false;
			}else{
				fandeckConstants.isTraversingStripes = true;
			}


		// Each hop passes one less velocity, so a plain velocity v spreads over about v stripes
		// before the chain stops at 0.
		if(velocity>0 && stripeNumber< fandeckConstants.MAX_NUMBER_STRIPS && fandeckConstants.isAnimateToBottom){
			int localVelocity = velocity;
			// Without user scrolling, the derived velocity is replaced by min(incoming,
			// HIDE_NUMBER_OF_EXTRA_STIPES) - 1, discarding any boost; for example, incoming 20
			// gives 10 and incoming 4 gives 3.
			if(fandeckConstants.isUserScrolling == false ){
				if(incomingVelocity > fandeckConstants.HIDE_NUMBER_OF_EXTRA_STIPES){
					localVelocity = fandeckConstants.HIDE_NUMBER_OF_EXTRA_STIPES;
				}else{
					localVelocity = incomingVelocity;	
				}
				localVelocity--;
				velocity= localVelocity;
			}
			
			
			if(nextStripe==null)
				nextStripe=new FandeckStripeView(stripeNumber+1,velocity,fandeckConstants);
			if(nextStripe.prevStripe==null)
				nextStripe.prevStripe=this;
			// A neighbour without a view is the new edge of the chain, so it becomes lastStrip.
			if(nextStripe.myImage==null){
					fandeckConstants.lastStrip=nextStripe;
			}
				if(nextStripe.ANIMATION_STATE != ANIMATION_STATE_IN_PROGRESS ){
					nextStripe.makeAnimation(velocity);
				}
			// With animation on, the next hop is posted to this thread's looper, so each stripe
			// starts on a later message; otherwise the whole chain runs as nested calls before
			// this returns.
			if(fandeckConstants.isAnimationRequired){
				final int nextVelocity = velocity;
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(nextStripe!=null)
						nextStripe.rotateNextStripe(nextVelocity);
					}
				});
				
			}else{
				if(nextStripe!=null)
				nextStripe.rotateNextStripe(velocity);
			}
			
		}else
			if(velocity>0 && stripeNumber<= fandeckConstants.MAX_NUMBER_STRIPS && !fandeckConstants.isAnimateToBottom){
			
			if(prevStripe!=null){
				
						if(prevStripe!=null ){
							if(prevStripe.ANIMATION_STATE != ANIMATION_STATE_IN_PROGRESS){
								prevStripe.makeAnimation(velocity);
							}
							

						}
						if(fandeckConstants.isAnimationRequired){
								final int prevVelocity = velocity;
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										if(prevStripe!=null )
										prevStripe.rotatePrevStripe(prevVelocity);
									}
								});
							
						}else{
							if(prevStripe!=null)
							prevStripe.rotatePrevStripe(velocity);
						}
					
			}
		}
	}
	
	public void rotatePrevStripe(final int incomingVelocity){
		
				int velocity= incomingVelocity-1;
			// Velocity Code
			int tempVelocity = 0;
			// Derives velocity as in rotateNextStripe: incoming minus one, plus ADDED_VELOCITY
			// after a decrement when nonzero, then reset and capped.
			if(fandeckConstants.ADDED_VELOCITY == 0){
				tempVelocity = fandeckConstants.ADDED_VELOCITY;
			}else{
				fandeckConstants.ADDED_VELOCITY--;
				tempVelocity = fandeckConstants.ADDED_VELOCITY;
			}
			velocity+=tempVelocity;
			fandeckConstants.ADDED_VELOCITY = 0;
			if(velocity>fandeckConstants.MAX_VELOCITY){
				velocity = fandeckConstants.MAX_VELOCITY;
			}
			
			// Check if Fandeck is traversing or not
			if(velocity == 0){
				fandeckConstants.isTraversingStripes = false;
			}else{
				fandeckConstants.isTraversingStripes = true;
			}

		
		// Walks toward lower numbers until velocity is spent, the number goes negative, or this
		// stripe already rests at ANIMATE_TO_BOTTOM_TO.
		if(velocity>0 && stripeNumber>=0 && currentAngle!=fandeckConstants.ANIMATE_TO_BOTTOM_TO ){
			int localVelocity = velocity;
			if(fandeckConstants.isUserScrolling == false ){
				if(incomingVelocity > fandeckConstants.HIDE_NUMBER_OF_EXTRA_STIPES){
					localVelocity = fandeckConstants.HIDE_NUMBER_OF_EXTRA_STIPES;
				}else{
					localVelocity = incomingVelocity;	
				}
				localVelocity--;
				velocity= localVelocity;
			}
			
			
			if(prevStripe==null)
				prevStripe=new FandeckStripeView(stripeNumber-1,velocity,fandeckConstants);
			if(prevStripe.nextStripe==null)
				prevStripe.nextStripe=this;
			// A previous stripe without a view becomes firstStrip. The bottom layer then shows the
			// colours of the stripe two below this one, creating that stripe object just to supply
			// them if needed. At stripe 0 nothing lies below, so the layer is removed.
			if(prevStripe.myImage==null){
				fandeckConstants.firstStrip=prevStripe;
				if(prevStripe!=null && prevStripe.prevStripe!=null){
					prevStripe.prevStripe.updateBackgroundLayerView();
				}else if(prevStripe!=null && stripeNumber>0){
					prevStripe.prevStripe=new FandeckStripeView(stripeNumber-2,velocity-1,fandeckConstants);
					prevStripe.prevStripe.updateBackgroundLayerView();
				}else if(stripeNumber==0){
					removeBackgroundLayerView();
				}
			}
			if(prevStripe.ANIMATION_STATE != ANIMATION_STATE_IN_PROGRESS)
				prevStripe.makeAnimation(velocity);
			
			if(fandeckConstants.isAnimationRequired){
				final int prevVelocity = velocity;
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(prevStripe!=null)
						prevStripe.rotatePrevStripe(prevVelocity);
					}
				});
				
			}else{
				if(prevStripe!=null)
				prevStripe.rotatePrevStripe(velocity);
			}
			
		}
	}

	public void makeAnimation(int newVelocity){
		velocity=newVelocity;
		ANIMATION_STATE = ANIMATION_STATE_IN_PROGRESS;
		int innerIncrement=0;
		if(fandeckConstants.isAnimateToBottom){
			// A stripe last turned toward the top holds positive angles. Shifting both angles by
			// -720 and swapping them restarts it from the far end; for example, current 300 and
			// target 450 become current -270 and target -420.
			if(targetAngle>0 && currentAngle>0){
				targetAngle-=720;
				currentAngle-=720;
				currentAngle=currentAngle+targetAngle;
				targetAngle=currentAngle-targetAngle;
				currentAngle=currentAngle-targetAngle;
			}
			if(fandeckConstants.isAnimationRequired){
				// The spread is 17 degrees per unit of velocity by default, so velocity 5 from
				// -270 targets -355.
				innerIncrement = fandeckConstants.DISTANCE_BETWEEN_STRIPES*velocity;
				targetAngle=currentAngle-innerIncrement;
			}else{
				// Without animation, a stripe at the start angle takes the full spread. If its
				// magnitude comes within 10 of the previous stripe's target, it is set to that
				// target plus 20. A stripe that has already moved only steps by decrementValue,
				// since incrementValue/incrementValue is 1.
				if(currentAngle==fandeckConstants.ANIMATE_TO_BOTTOM_FROM){
					innerIncrement = fandeckConstants.DISTANCE_BETWEEN_STRIPES*velocity;
					targetAngle=currentAngle-innerIncrement;
					if(prevStripe!=null){
						if(Math.abs(prevStripe.targetAngle)-Math.abs(targetAngle)<=fandeckConstants.incrementValue)
							targetAngle=prevStripe.targetAngle+fandeckConstants.incrementValue*2;
					}	
				}	
				else
					targetAngle=currentAngle-(fandeckConstants.incrementValue/fandeckConstants.incrementValue)*fandeckConstants.decrementValue;
			}
			// Clamps to [-450, -270]: velocity 12 gives -270 - 204 = -474, clamped to -450, and a
			// stripe with a previous stripe that reaches -450 becomes firstStrip.
			if(targetAngle<fandeckConstants.ANIMATE_TO_BOTTOM_TO)
				targetAngle=fandeckConstants.ANIMATE_TO_BOTTOM_TO;

			if(targetAngle>fandeckConstants.ANIMATE_TO_BOTTOM_FROM)
				targetAngle=fandeckConstants.ANIMATE_TO_BOTTOM_FROM;
			if(prevStripe!=null && targetAngle==fandeckConstants.ANIMATE_TO_BOTTOM_TO){
				fandeckConstants.firstStrip=this;
			}

		}else{

			// Mirrors the bottom case: a new stripe's -270/-450 is shifted by +720 and swapped
			// into current 270, target 450.
			if(targetAngle<0 && currentAngle<0){
				targetAngle+=720;
				currentAngle+=720;
				currentAngle=currentAngle+targetAngle;
				targetAngle=currentAngle-targetAngle;
				currentAngle=currentAngle-targetAngle;
			}
			if(fandeckConstants.isAnimationRequired){
				innerIncrement = fandeckConstants.DISTANCE_BETWEEN_STRIPES*velocity;
				targetAngle=currentAngle+innerIncrement;
			}else{
				// A stripe already moved steps up by decrementValue here, because subtracting
				// -decrementValue adds it.
				if(currentAngle==fandeckConstants.ANIMATE_TO_TOP_FROM){
					innerIncrement = fandeckConstants.DISTANCE_BETWEEN_STRIPES*velocity;
					targetAngle=currentAngle+innerIncrement;
					if(nextStripe!=null){
					
						
						if(Math.abs(targetAngle)-Math.abs(nextStripe.targetAngle)>=fandeckConstants.incrementValue)
							targetAngle=nextStripe.targetAngle+fandeckConstants.incrementValue*2;
					}
				}else
					targetAngle=currentAngle-(fandeckConstants.incrementValue/fandeckConstants.incrementValue)*-fandeckConstants.decrementValue;
			}
			// Clamps to [270, 450]; a stripe reaching 450 becomes lastStrip.
			if(targetAngle<fandeckConstants.ANIMATE_TO_TOP_FROM)
				targetAngle=fandeckConstants.ANIMATE_TO_TOP_FROM;

			if(targetAngle>fandeckConstants.ANIMATE_TO_TOP_TO){
				targetAngle=fandeckConstants.ANIMATE_TO_TOP_TO;
				fandeckConstants.lastStrip=this;
			}
		}
		animateView(targetAngle);

	}

	private void popupWindow(View view) {
		PopupWindow p=new PopupWindow(view,50, 100);
		p.setTouchable(false);
		p.setClippingEnabled(false);
		p.showAtLocation(fandeckConstants._relativeLayout, Gravity.NO_GRAVITY, 20, 20);

	}

	/**
	 * Creates the view on first use, then rotates it from currentAngle to toAngle about the point
	 * (strip_width, 0), the view's top-right corner.
	 */
	public void animateView(int toAngle) {

		//Create View - begin
		if(myImage==null){
			// addView(view, 0) places the view behind the existing stripes, and addView(view)
			// places it in front. Going down, a non-zero stripe already at the bottom end goes
			// behind and other non-zero stripes go in front. Going up, or for stripe 0, the view
			// always goes behind.
			if(fandeckConstants.isAnimateToBottom && stripeNumber!=0){
				if(toAngle==fandeckConstants.ANIMATE_TO_BOTTOM_TO && currentAngle==toAngle){
					View view = createView();
					if(view!=null)
						fandeckConstants._relativeLayout.addView(view,0);

				}else{	View view = createView();
				if(view!=null)
					fandeckConstants._relativeLayout.addView(view);
				}
			}else{
				View view = createView();
				if(view!=null)
					fandeckConstants._relativeLayout.addView(view,0);
			}
		}
		//Create View - end

		//Animate View - begin
		if (myImage!=null) {

			// myImage stays null for numbers outside stripeDetails, so those stripes never animate
			// or reach onAnimationEnd.
			animationRotate = new RotateAnimation(currentAngle,toAngle, fandeckConstants.strip_width, 0.0f);
			//Setup anim with desired properties
			animationRotate.setAnimationListener(this);
			fandeckConstants.fandeckAnimationStartingOffset = fandeckConstants.fandeckAnimationStartingOffset +fandeckConstants.fandeckAnimationStartingOffsetAdd;
			// Only animated runs are tracked in pendingAnimations; otherwise the animation keeps
			// the default zero duration and jumps straight to toAngle.
			if(fandeckConstants.isAnimationRequired){
				animationRotate.setStartOffset(10);
				animationRotate.setDuration(1000);
				fandeckConstants.pendingAnimations.add(this);
			}
			
			animationRotate.setFillAfter(true); //true makes your image be stuck on the position your image was in when the animation finished. 

			//Apply animation to image view
			myImage.startAnimation(animationRotate);
			myImage.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onAnimationEnd(Animation animation) {
		ANIMATION_STATE = ANIMATION_STATE_STOP;
		currentAngle=targetAngle;
		fandeckConstants.pendingAnimations.remove(this);
		// Fires on every end while two or fewer remain, so it can fire several times as the last
		// animations finish, for example at 2, 1 and 0 remaining.
		if(fandeckConstants.pendingAnimations.size() <= 2){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(fandeckConstants.stripAnimationListener != null)
						fandeckConstants.stripAnimationListener.onFandeckAnimationEnd();
				}
			}, 0);
		}
		
		
		if(fandeckConstants.stripAnimationListener != null)
			fandeckConstants.stripAnimationListener.onStripAnimationEnd(stripeNumber,this);
		
		// At the end of its range a stripe leaves the deck; going down, the bottom layer first
		// takes its colours. hideStrip runs on a later message, after this callback and the
		// listener calls have returned.
		if(fandeckConstants.isAnimateToBottom && targetAngle<=fandeckConstants.ANIMATE_TO_BOTTOM_TO){

			updateBackgroundLayerView();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideStrip();	
				}
			}, 0);

		}else if(!fandeckConstants.isAnimateToBottom && targetAngle>=fandeckConstants.ANIMATE_TO_TOP_TO){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideStrip();	
				}
			}, 0);
		}

		// Compute the rotated stripe corners used for hit testing
		if(fandeckConstants.isAnimateToBottom){
			if(myImage!=null){
					initRects();
					myImage.getHitRect(initRect);
					// Corners rotate about (initRect.right, initRect.top). At angle 0, cos 540° =
					// -1 puts left/top at (right - strip_width, top), and the -90° term puts
					// right/bottom at (right, top + strip_height).
					destRect.left = (int) (initRect.right + fandeckConstants.strip_width * Math.cos((currentAngle+540 ) * Math.PI / 180.0));
					destRect.top = (int) (initRect.top + fandeckConstants.strip_width * Math.sin((currentAngle+540 ) * Math.PI / 180.0));
					destRect.right = (int) (initRect.right + fandeckConstants.strip_height * Math.cos((currentAngle + 540 - 90) * Math.PI / 180.0));
					destRect.bottom = (int) (initRect.top + fandeckConstants.strip_height * Math.sin((currentAngle + 540 - 90) *Math.PI / 180.0));
			}
		}else
			if(!fandeckConstants.isAnimateToBottom && myImage!=null){
					initRects();
					myImage.getHitRect(initRect);
					// currentAngle - 180 points the same way as currentAngle + 540, since the two
					// differ by 720 degrees.
					destRect.left = (int) (initRect.right + fandeckConstants.strip_width * Math.cos((currentAngle-180)* Math.PI / 180.0));
					destRect.top = (int) (initRect.top + fandeckConstants.strip_width * Math.sin((currentAngle-180)* Math.PI / 180.0));
					destRect.right = (int) (initRect.right + fandeckConstants.strip_height * Math.cos((currentAngle-180-90) * Math.PI / 180.0));
					destRect.bottom = (int) (initRect.top + fandeckConstants.strip_height * Math.sin((currentAngle-180-90) * Math.PI / 180.0));
			}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {


	}

	@Override
	public void onAnimationStart(Animation animation) {


	}

	private void initRects() {
		initRect=new Rect();
		destRect=new Rect();
		
	}

	/**
	 * Returns null and leaves myImage unset for any number outside [0, stripeDetails.size()),
	 * including the negative stripes the chain can create.
	 */
	public View createView() {
		if(stripeNumber < fandeckConstants.stripeDetails.size() && stripeNumber >= 0){
			myImage=new MyOwnColorView(fandeckConstants._activity);
			myImage.setLayoutParams(new RelativeLayout.LayoutParams(fandeckConstants.strip_width, fandeckConstants.strip_height));
			myImage.setCornerRadius(fandeckConstants._activity.getResources().getDimensionPixelSize(R.dimen.fandeck_stripe_radius));
			myImage.setHorizontalStripeMode();
			myImage.setDropShadow(true, true);
			myImage.setDefaultTouch(true);
			myImage.setStripeColors(fandeckConstants.stripeDetails.get(stripeNumber).colors);

			myImage.setTag(this);
			
			return myImage;
		}
		return null;

	}

	/**
	 * A single background view serves the fandeck. It is created in backgroundLayout on first use
	 * and afterwards only recoloured; out-of-range numbers leave it unchanged.
	 */
	public void updateBackgroundLayerView() {
		if(stripeNumber >= 0 && stripeNumber<fandeckConstants.stripeDetails.size()){
			if(fandeckConstants.bottomLayerView==null){
				fandeckConstants.bottomLayerView = new MyOwnColorView(fandeckConstants._activity);
				fandeckConstants.bottomLayerView.setCornerRadius(fandeckConstants._activity.getResources().getDimensionPixelSize(R.dimen.fandeck_stripe_radius));
				fandeckConstants.bottomLayerView.setLayoutParams(new RelativeLayout.LayoutParams(fandeckConstants.strip_width, fandeckConstants.strip_height));
				fandeckConstants.bottomLayerView.setHorizontalStripeMode();
				fandeckConstants.bottomLayerView.setDropShadow(true, true);
				fandeckConstants.backgroundLayout.addView(fandeckConstants.bottomLayerView);
			}

			fandeckConstants.bottomLayerView.setStripeColors(fandeckConstants.stripeDetails.get(stripeNumber).colors);

		}


	}

	/**
	 * Nulling the shared view makes the next updateBackgroundLayerView build a new one.
	 */
	public void removeBackgroundLayerView() {
		fandeckConstants.backgroundLayout.removeAllViews();
		fandeckConstants.bottomLayerView=null;
	}

	/**
	 * Replaces any running rotation with a zero-span one held at currentAngle. Since currentAngle
	 * moves only on animation end, a stripe stopped mid-rotation shows its starting angle.
	 */
	public void stopAnimation(){
		if (myImage!=null) {
			myImage.clearAnimation();
			RotateAnimation rotateAnimation = new RotateAnimation(currentAngle, currentAngle, fandeckConstants.strip_width,
					0.0f);
			rotateAnimation.setFillAfter(true); //true makes your image be stuck on the position your image was in when the animation finished. 

			myImage.startAnimation(rotateAnimation);
		}
	}
	
	/**
	 * Dropping myImage lets a later animateView create a fresh view for this stripe.
	 */
	public void hideStrip() {
		if(myImage!=null){
			myImage.setBackgroundColor(Color.TRANSPARENT);
			myImage.clearStripeColors();
			fandeckConstants._relativeLayout.removeView(myImage);
			myImage=null;
		}
	}

	public static void destroyMe(FandeckStripeView object) {

	}

	/**
	 * Relies on the corners from the last onAnimationEnd. It first needs the vertical segment from
	 * (x, y) to (x, 0) to meet an edge. It then tests the segment from the point to destRect's
	 * centre, which is the midpoint of the diagonal and so the stripe's centre, and reports a hit
	 * when that segment meets no edge.
	 */
	public boolean containsPoint(int x, int y)
	{
		boolean flag = false;
		boolean topEdge = intersectTopEdge(x, y, x, 0);
		boolean leftEdge = intersectLeftEdge(x, y, x, 0);
		boolean rightEdge = intersectRightEdge(x, y, x, 0);
		boolean bottomEdge = intersectBottomEdge(x, y, x, 0);
		if(topEdge || leftEdge || rightEdge || bottomEdge)
		{
			int midX = destRect.centerX();
			int midY = destRect.centerY();
			boolean cuttingTop =  intersectTopEdge(x, y, midX, midY);
			boolean cuttingRight =  intersectRightEdge(x, y, midX, midY);
			boolean cuttingLeft =  intersectLeftEdge(x, y, midX, midY);
			boolean cuttingBottom = intersectBottomEdge(x, y, midX, midY);
			if(!cuttingTop && !cuttingBottom && !cuttingLeft && !cuttingRight){
				flag=true;
			}
			
			
		}
		return flag;
	}

	/**
	 * The edges join the pivot (initRect.right, initRect.top), the two corners in destRect and a
	 * derived fourth corner.
	 */
	private boolean intersectTopEdge(int x1, int y1,int x2, int y2) {
		return Util.linesIntersect(destRect.left, destRect.top, initRect.right, initRect.top, x1, y1, x2, y2);
	}
	/**
	 * The fourth corner is the top-left corner plus the vector from the pivot to the bottom-right
	 * corner, which closes the quadrilateral.
	 */
	private boolean intersectLeftEdge(int x1, int y1,int x2, int y2) {
		return Util.linesIntersect(destRect.left, destRect.top, destRect.left - (initRect.right - destRect.right), destRect.top + (destRect.bottom - initRect.top), x1, y1, x2, y2);
	}
	private boolean intersectRightEdge(int x1, int y1,int x2, int y2) {
		return Util.linesIntersect(initRect.right, initRect.top,destRect.right, destRect.bottom,x1, y1,x2, y2);
	}
	private boolean intersectBottomEdge(int x1, int y1,int x2, int y2) {
		return Util.linesIntersect(destRect.left - (initRect.right - destRect.right), destRect.top + (destRect.bottom-initRect.top), destRect.right, destRect.bottom,x1, y1,x2, y2);
	}

}
