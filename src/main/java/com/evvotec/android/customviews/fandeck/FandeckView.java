/*
 * Builds an animated fan of colour stripes inside a host activity, plus a colour bar that picks a
 * stripe. getView inflates the layout once, sizes stripes from resources with density-based
 * extras, routes touches to a GestureDetector, then builds the stripe chain, the background image
 * layer and the bottom layer. Flings, scrolls, taps and colour-bar changes all end in
 * FANDECK_clearAllStripes or in direct animation calls on stripes, sharing state through one
 * FandeckConstants object (firstStrip, lastStrip, incrementValue, pendingAnimations,
 * isAnimationRequired). Stripe views report back through onStripAnimationEnd and
 * onFandeckAnimationEnd, which move the colour-bar thumb and hide stripes outside the firstStrip
 * to lastStrip range.
 */
package com.evvotec.android.customviews.fandeck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomImageView;
import com.evvotec.android.customviews.color.MyOwnColorView;
import com.evvotec.android.customviews.color.OnColorChangeListener;
import com.evvotec.android.customviews.fandeck.FandeckStripeView.OnStripeAnimationListener;
import com.evvotec.android.screens.fandeck.bean.FandeckDetail;
import com.evvotec.android.screens.fandeck.bean.StripeDetails;
import com.evvotec.android.screens.home.bean.ColorPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the gesture listener, the frame's touch listener, the stripe animation listener and the
 * colour bar listener, so every kind of input changes the same shared FandeckConstants.
 */
public class FandeckView implements OnGestureListener, OnTouchListener,
		OnStripeAnimationListener, OnColorChangeListener {

	public Activity mActivity;

	/**
	 * stripesAreLoading is set by onColorChange and cleared 100 ms after a rebuild, so colour
	 * changes that arrive in between are dropped; isUserSingleTapProcessCompleted is false only
	 * while onSingleTapUp drains pending animations, and fling and tap return early during that
	 * time.
	 */
	boolean stripesAreLoading = false, isUserSingleTapProcessCompleted = true;
	/**
	 * While true, onFling returns false before any other check; this class only initialises it.
	 */
	boolean isStopFlingEvent = true;

	FandeckDetail mFandeckDetail;
	private GestureDetector gestureScanner;
	private LinearLayout llFandeckLayer;
	private ImageView separator;
	private View colorBarView;
	FandeckConstants fandeckConstants;
	LinearLayout stripeFullView;

	float prevSavedVelocity = 0;

	/**
	 * Starts at 0; onColorChange compares it with the newly chosen stripe to set the sign of
	 * incrementValue.
	 */
	int previouslySelectedStripNumber;
	/**
	 * colors holds every colour of every stripe in the detail's original order, because loadStrips
	 * fills it before reversing the stripe list.
	 */
	ArrayList<ColorPicker> colors, colors_reverse_order;
	ExecutorService executor;
	View fandeckMainView;
	/**
	 * Only stores the inputs and creates the detector and constants; no views exist until getView
	 * runs.
	 */
	public FandeckView(Activity activity, FandeckDetail fandeckDetail) {
		super();
		mActivity = activity;
		gestureScanner = new GestureDetector(mActivity, this);
		mFandeckDetail = fandeckDetail;
		fandeckConstants = new FandeckConstants();

		executor = Executors.newFixedThreadPool(15);
	}

	/**
	 * The tree is built once and cached, so later calls return the same view without reloading the
	 * fandeck.
	 */
	public View getView() {
		if (fandeckMainView != null)
			return fandeckMainView;
		
		fandeckMainView = View.inflate(mActivity,
				R.layout.fandeck_implementation, null);
		// Base sizes must be read before addExtraHeightWidth adds to them and before loadFandeck
		// uses them for stripes and the background image.
		fandeckConstants.strip_height = mActivity.getResources()
				.getDimensionPixelSize(R.dimen.strip_height);
		fandeckConstants.strip_width = mActivity.getResources()
				.getDimensionPixelSize(R.dimen.strip_length);

		fandeckConstants.fandeck_image_height = mActivity.getResources()
				.getDimensionPixelSize(R.dimen.fandeck_image_height);

		fandeckConstants.fandeck_image_width = mActivity.getResources()
				.getDimensionPixelSize(R.dimen.fandeck_image_width);
		addExtraHeightWidth();

		fandeckConstants._relativeLayout = (RelativeLayout) fandeckMainView
				.findViewById(R.id.frame);

		fandeckConstants.rlFandeckBottomLayer = (RelativeLayout) fandeckMainView
				.findViewById(R.id.fandeck_bottom);
		fandeckConstants._activity = mActivity;

		llFandeckLayer = (LinearLayout) fandeckMainView
				.findViewById(R.id.fandeck_layer);

		stripeFullView = (LinearLayout) fandeckMainView
				.findViewById(R.id.fandeck_implementation_stripe_view);
		separator = (ImageView) fandeckMainView
				.findViewById(R.id.fandeck_implementation_separator_view);
		// Touches on the stripe frame reach the GestureDetector through onTouch.
		fandeckConstants._relativeLayout.setOnTouchListener(this);
		// The colour bar has to exist before loadFandeck, which registers this object as its
		// listener.
		initColorBar();
		loadFandeck();
		fandeckMainView.setSaveEnabled(true);
		fandeckConstants.rlFandeckBottomLayer.setSaveEnabled(true);
		fandeckConstants._relativeLayout.setSaveEnabled(true);

		return fandeckMainView;
	}

	/**
	 * Null until initColorBar runs; getColorBar, loadColorBar, loadFandeck and the animation
	 * callback all check for null.
	 */
	MyOwnColorView colorBar;

	/**
	 * Adds to the current size values instead of replacing them, so callers reset the sizes before
	 * calling again (as onSingleTapUp does). Densities other than high and extra-high leave the
	 * sizes unchanged.
	 */
	public void addExtraHeightWidth() {
		// get the display specifications of the device being used
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// get the dpi of the device
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			// get the required screen height and width after analyzing the
			// screen size
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			int extra_height = 0, extra_width = 0;
			// For a high-density 1280x720 portrait screen: extra_height = (1280-800)*0.2 = 96 and
			// extra_width = (720-480)*0.6 = 144.
			if (height > 800)
				extra_height = (int) ((height - 800) * 0.2f);
			if (width > 480)
				extra_width = (int) ((width - 480) * 0.6f);

			fandeckConstants.strip_height += extra_height;
			fandeckConstants.strip_width += extra_width;

			fandeckConstants.fandeck_image_height += extra_height;
			fandeckConstants.fandeck_image_width += extra_width;

			break;

		case DisplayMetrics.DENSITY_XHIGH:
			int p_height = displayMetrics.heightPixels;
			int p_width = displayMetrics.widthPixels;

			int p_extra_height = 0, p_extra_width = 0;
			// For an extra-high 1920x1080 portrait screen: p_extra_height = (1920-960)*0.1 = 96
			// and p_extra_width = (1080-640)*0.6 = 264.
			if (p_height > 960)
				p_extra_height = (int) ((p_height - 960) * 0.1f);
			if (p_width > 640)
				p_extra_width = (int) ((p_width - 640) * 0.6f);

			fandeckConstants.strip_height += p_extra_height;
			fandeckConstants.strip_width += p_extra_width;

			fandeckConstants.fandeck_image_height += p_extra_height;
			fandeckConstants.fandeck_image_width += p_extra_width;
			break;

		default:
			break;
		}

	}

	/**
	 * Inflates the bar from its own layout, separate from the fandeck tree; the thumb height is
	 * set after both drawables are assigned.
	 */
	public void initColorBar() {
		colorBarView = View.inflate(mActivity,
				R.layout.search_by_color_bottom, null);

		colorBar = (MyOwnColorView) colorBarView
				.findViewById(R.id.search_by_colour_color_bar);
		colorBar.setThumbDrawable(mActivity.getResources().getDrawable(
				R.drawable.thumb));
		colorBar.setLayerBetweenBackgroundColorsAndThumb(mActivity
				.getResources().getDrawable(R.drawable.over_layer));
		colorBar.setHeightOfViewOfThumb();
	}

	/**
	 * Pushes the current colour list on each call; colors is only filled by loadStrips, which
	 * getView runs through loadFandeck.
	 */
	public View getColorBar() {
		if (colorBar != null)
			colorBar.setStripeColors(colors);

		return colorBarView;
	}

	/**
	 * Moves the thumb to the first colour of the stripe at lastStrip's number; expects lastStrip
	 * to be set, and skips a number equal to the list size, which would be out of range.
	 */
	public void loadColorBar() {
		if (colorBar == null) {
			return;
		} else if (fandeckConstants.lastStrip.stripeNumber != fandeckConstants.stripeDetails
				.size()) {
			colorBar.setThumbPosition(colors,
					fandeckConstants.stripeDetails.get(
							fandeckConstants.lastStrip.stripeNumber).colors
							.get(0).color_value);
		}

	}

	public void loadFandeck() {
		loadStrips();
		FANDECK_addFandeckLayer();
		FANDECK_addFandeckBottomLayer();
		if (colorBar != null)
			colorBar.setOnColorChangeListener(this);
	}

	/**
	 * fandeckConstants.stripeDetails is assigned the same list object as fandeckDetail.stripes, so
	 * the reverse also reorders the detail's list, and a second call would flip it back.
	 */
	public void loadStrips() {
		disabledFandeckStripAnimationTemporary(100);
		FandeckDetail fandeckDetail = mFandeckDetail;

		colors = new ArrayList<ColorPicker>();
		for (StripeDetails stripe : fandeckDetail.stripes)
			colors.addAll(stripe.colors);

		fandeckConstants.MAX_NUMBER_STRIPS = fandeckDetail.stripes.size();
		fandeckConstants.stripeDetails = fandeckDetail.stripes;
		// After this, index 0 holds the detail's last stripe; onColorChange counts from the end of
		// the list to map bar positions in the original order.
		Collections.reverse(fandeckConstants.stripeDetails);
		// Starts at the middle stripe, for example 25 stripes give 25/2 = 12.
		int stripNumber = fandeckDetail.stripes.size() / 2;
		FandeckStripeView strip = new FandeckStripeView(stripNumber,
				11, fandeckConstants);

		strip.makeAnimation(11);
		strip.rotateNextStripe(11);

		// firstStrip is the anchor that fling, scroll and tap start from.
		fandeckConstants.firstStrip = strip;

		fandeckConstants.stripAnimationListener = this;

	}

	/**
	 * Sets isAnimationRequired to false and posts a task that sets it back to true after time
	 * milliseconds. With overlapping calls the earliest task ends the pause, because each one
	 * simply sets true.
	 */
	public void disabledFandeckStripAnimationTemporary(long time) {

		fandeckConstants.isAnimationRequired = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fandeckConstants.isAnimationRequired = true;
			}
		}, time);

	}

	public Bitmap loadFandeckImage() {
		return CommonUtils.loadFandeckImage(mActivity, mFandeckDetail.id);
	}

	/**
	 * Ignored while a previous rebuild is loading. It first looks for an exact match: a one-colour
	 * stripe built from the picked colour, found by indexOf, which depends on
	 * StripeDetails.equals.
	 */
	@Override
	public void onColorChange(int color, int colorPosition) {
		if (!stripesAreLoading) {
			int i = 0;
			stripesAreLoading = true;
			int strip_number;
			{
				ColorPicker colorPicker = new ColorPicker();
				colorPicker.color_value = color;
				StripeDetails details = new StripeDetails();
				details.colors.add(colorPicker);
				strip_number = fandeckConstants.stripeDetails.indexOf(details);
				if (strip_number == -1) {
					// fall back to the stripe holding the colour at this position
					i = 0;
					int colorCount = 0;
					// Counts stripes in the bar's original order, from the end of the reversed list,
					// until the running colour total passes colorPosition. With five stripes of
					// three colours and position 7, i becomes 3, so the stripe is 5-3 = 2. A
					// position beyond all colours gives i = size, which maps to 0.
					for (int k = fandeckConstants.stripeDetails.size() - 1; k >= 0; k--) {
						colorCount += fandeckConstants.stripeDetails.get(k).colors.size();
						i++;
						if (colorCount > colorPosition)
							break;
					}
					strip_number = fandeckConstants.stripeDetails.size() - i;
				}
			}

			// Moving to a higher stripe number makes incrementValue positive, and the same or a
			// lower number makes it negative; FANDECK_clearAllStripes reads that sign to choose
			// which end of the visible stripes to animate from.
			if (previouslySelectedStripNumber < strip_number) {
				if (fandeckConstants.incrementValue < 0) {
					fandeckConstants.incrementValue *= -1;
				}

			} else if (fandeckConstants.incrementValue > 0) {
				fandeckConstants.incrementValue *= -1;
			}
			previouslySelectedStripNumber = strip_number;
			{
				FANDECK_clearAllStripes(strip_number);
			}

		}
	}

	/**
	 * Replaces any previous background image with a new one. A RotateAnimation with equal start
	 * and end angles holds a fixed tilt around the pivot (strip_width, 0), and fillAfter keeps
	 * that tilt after the animation ends, since no duration is set.
	 */
	public void FANDECK_addFandeckLayer() {

		CustomImageView fandeck_bg = new CustomImageView(mActivity);

		fandeck_bg
				.setLayoutParams(new RelativeLayout.LayoutParams(
						fandeckConstants.fandeck_image_width,
						fandeckConstants.fandeck_image_height));

		fandeck_bg
				.setCornerRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.fandeck_stripe_radius));
		fandeck_bg.setScaleType(ImageView.ScaleType.FIT_XY);

		fandeck_bg.setImageBitmap(loadFandeckImage());
		llFandeckLayer.removeAllViews();
		llFandeckLayer.addView(fandeck_bg);
		Animation bg_layer_animate = new RotateAnimation(
				fandeckConstants.ANIMATE_TO_BOTTOM_FROM,
				fandeckConstants.ANIMATE_TO_BOTTOM_FROM,
				fandeckConstants.strip_width, 0);
		bg_layer_animate.setFillAfter(true);
		fandeck_bg.startAnimation(bg_layer_animate);

		fandeck_bg.setVisibility(View.VISIBLE);
	}

	/**
	 * Same fixed-tilt approach for the bottom layer, using ANIMATE_TO_BOTTOM_TO; a new
	 * backgroundLayout replaces the old one in the shared constants on each call.
	 */
	public void FANDECK_addFandeckBottomLayer() {
		fandeckConstants.backgroundLayout = new RelativeLayout(mActivity);

		fandeckConstants.rlFandeckBottomLayer.removeAllViews();
		fandeckConstants.rlFandeckBottomLayer
				.addView(fandeckConstants.backgroundLayout);

		Animation bg_layer_animate = new RotateAnimation(
				fandeckConstants.ANIMATE_TO_BOTTOM_TO,
				fandeckConstants.ANIMATE_TO_BOTTOM_TO,
				fandeckConstants.strip_width, 0);
		bg_layer_animate.setFillAfter(true);
		fandeckConstants.backgroundLayout.startAnimation(bg_layer_animate);
		fandeckConstants.backgroundLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning true claims the gesture, so the detector goes on to deliver scroll, fling and tap
	 * events for it.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
		// Flings slower than 700 px/s in Y are ignored; faster ones are doubled, so a 1500 px/s
		// fling becomes 3000 and yields a speed of 3000/100 = 30.
		if (isStopFlingEvent || Math.abs(velocityY) < 700) {
			return false;
		}

		velocityY = velocityY * 2;

		if (isUserSingleTapProcessCompleted == false)
			return true;

		// With at most two animations queued, the queue is cleared and a fresh run starts: a
		// downward fling (positive Y) animates from firstStrip, and an upward one from lastStrip,
		// which must be set.
		if (fandeckConstants.pendingAnimations.size() <= 2) {
			fandeckConstants.isUserScrolling = true;
			fandeckConstants.isAnimationRequired = true;
			fandeckConstants.pendingAnimations.clear();
			fandeckConstants.ADDED_VELOCITY = 0;
			if (velocityY > 0) {
				fandeckConstants.isAnimateToBottom = true;

				if (fandeckConstants.firstStrip != null) {
					fandeckConstants.firstStripNumber = fandeckConstants.firstStrip.stripeNumber;
					fandeckConstants.firstStrip.makeAnimation((int) Math
							.abs(velocityY / 100));
					fandeckConstants.firstStrip
							.rotateNextStripe((int) Math.abs(velocityY / 100));
				}
			} else if (velocityY < 0) {
				fandeckConstants.isAnimateToBottom = false;
				fandeckConstants.firstStripNumber = 0;
				fandeckConstants.lastStrip.makeAnimation((int) Math
						.abs(velocityY / 100));
				fandeckConstants.lastStrip.rotateNextStripe((int) Math
						.abs(velocityY / 100));
			}

		} else {

			// With more animations queued, a fling only adds speed, and only when the speed
			// exceeds MAX_VELOCITY.
			int added_velocity = (int) Math.abs(velocityY / 100);

			// only speed up a fling that continues in the running direction
			if ((velocityY > 0 && fandeckConstants.isAnimateToBottom == true)
					|| (velocityY < 0 && fandeckConstants.isAnimateToBottom == false)) {

				if (added_velocity > fandeckConstants.MAX_VELOCITY) {
					fandeckConstants.ADDED_VELOCITY = added_velocity;
					if (velocityY > 0
							&& fandeckConstants.isAnimateToBottom == true) {

						// ADDED_VELOCITY is stored even while stripes are traversing; the extra
						// rotation is started only when they are not.
						if (fandeckConstants.isTraversingStripes == false)
							fandeckConstants.lastStrip
									.rotateNextStripe(fandeckConstants.ADDED_VELOCITY);
					} else if (velocityY < 0
							&& fandeckConstants.isAnimateToBottom == false) {
						if (fandeckConstants.isTraversingStripes == false)
							fandeckConstants.firstStrip
									.rotateNextStripe(fandeckConstants.ADDED_VELOCITY);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * distanceY is the previous Y minus the current Y, so a negative value means the finger moved
	 * down. Moves of 60 px or more in a single event are ignored.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (Math.abs(distanceY) < 60
				&& fandeckConstants.firstStrip != null) {

			if (distanceY < 0 && fandeckConstants.firstStrip.nextStripe != null) {

				// Each event calls the rebuild |distanceY|+1 times; distanceY = -4.5 gives i from
				// 0 to 5, so six calls.
				for (int i = 0; i < Math.abs(distanceY) + 1; i++) {

					if (fandeckConstants.incrementValue < 0) {
						fandeckConstants.incrementValue *= -1;
					}

					if (fandeckConstants.extraIncrementInAngle == fandeckConstants.maxIncrementValue) {

						FANDECK_clearAllStripes(fandeckConstants.firstStrip.nextStripe.stripeNumber);
					} else {

						FANDECK_clearAllStripes(fandeckConstants.firstStrip.nextStripe.stripeNumber);
					}

				}
			} else if (distanceY > 0) {

				// An upward move makes incrementValue negative and targets firstStrip itself
				// rather than the stripe after it.
				for (int i = 0; i < Math.abs(distanceY) + 1; i++) {
					if (fandeckConstants.incrementValue > 0) {
						fandeckConstants.incrementValue *= -1;
					}
					if (fandeckConstants.extraIncrementInAngle == 0) {
						FANDECK_clearAllStripes(fandeckConstants.firstStrip.stripeNumber);
					} else

					{
						FANDECK_clearAllStripes(fandeckConstants.firstStrip.stripeNumber);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * With at most two animations queued, the tap is hit-tested against the visible stripes. With
	 * more queued, the tap only stops the queued animations.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (isUserSingleTapProcessCompleted == false)
			return true;

		fandeckConstants.isUserScrolling = false;

		fandeckConstants.fandeckAnimationStartingOffset = -100;

		if (fandeckConstants.pendingAnimations.size() <= 2) {
			FandeckStripeView stripe = fandeckConstants.lastStrip;

			// walk from the last stripe back to the first to find the tapped one
			int i = fandeckConstants.lastStrip.stripeNumber;
			while (i >= fandeckConstants.firstStrip.stripeNumber) {

				if (stripe.containsPoint((int) e.getX(), (int) e.getY())) {

					{
						separator.setVisibility(View.VISIBLE);
						StripeFullView stripeView = new StripeFullView(mActivity);
						stripeView.loadFullStripe(stripeFullView,
								fandeckConstants.stripeDetails
										.get(i).colors);
						stripeView.addFooter(stripeFullView,
								fandeckConstants.stripeDetails.get(i).stripeName);

						if (stripeFullView.getChildCount() == 0) {
							{
								// Sizes are reset to the small dimensions first because
								// addExtraHeightWidth adds to whatever values are current.
								fandeckConstants.fandeck_image_width = mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.fandeck_image_width_small);
								fandeckConstants.fandeck_image_height = mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.fandeck_image_height_small);
								fandeckConstants.strip_width = mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.strip_length_small);
								fandeckConstants.strip_height = mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.strip_height_small);
								addExtraHeightWidth();
								FANDECK_clearAllStripes(fandeckConstants.firstStrip.stripeNumber);

								FANDECK_addFandeckBottomLayer();
								FANDECK_addFandeckLayer();

								fandeckMainView.postInvalidate();
							}
						}
						return true;
					}
				}

				i--;
				stripe = stripe.prevStripe;
			}

		} else {

			// Takes entries from the head of the queue until it is empty; the flag makes fling and
			// tap return early until the queue is drained.
			isUserSingleTapProcessCompleted = false;
			while (fandeckConstants.pendingAnimations.size() > 0) {
				try {
					FandeckStripeView stripe = fandeckConstants.pendingAnimations
							.get(0);
					stripe.stopAnimation();
					fandeckConstants.pendingAnimations.remove(0);
				} catch (Exception e2) {
				}
			}
			isUserSingleTapProcessCompleted = true;
		}

		return true;

	}

	/**
	 * Rebuilds from scratch like the far-jump case of FANDECK_clearAllStripes, but also clears
	 * lastStrip and leaves firstStrip unchanged. Targets of 11 or below start at 0 and larger ones
	 * start one before, so 20 starts at 19.
	 */
	public void FANDECK_animateSlow(int initWithStripNumber) {
		disabledFandeckStripAnimationTemporary(100);
		fandeckConstants.isAnimateToBottom = true;
		fandeckConstants._relativeLayout.removeAllViews();
		fandeckConstants.lastStrip = null;

		int start_strip = (initWithStripNumber <= 11) ? 0
				: initWithStripNumber - 1;

		FandeckStripeView strip = new FandeckStripeView(start_strip,
				11, fandeckConstants);
		strip.makeAnimation(11);
		strip.rotateNextStripe(11);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stripesAreLoading = false;
			}
		}, 100);
	}

	/**
	 * With 8 or fewer children the stripes are rebuilt from the computed start. Otherwise an
	 * existing stripe, taken from a child's tag, is reused: the last child's stripe when
	 * incrementValue is negative, or else the first child's, which becomes firstStrip.
	 */
	public void FANDECK_clearAllStripes(int initWithStripNumber) {
		disabledFandeckStripAnimationTemporary(100);
		fandeckConstants.isAnimateToBottom = true;

		int stripeNumber = (initWithStripNumber <= 11) ? 0
				: initWithStripNumber - 1;

		if (fandeckConstants._relativeLayout.getChildCount() <= 8) {
			fandeckConstants._relativeLayout.removeAllViews();
			FandeckStripeView strip = new FandeckStripeView(stripeNumber,
					11, fandeckConstants);
			strip.makeAnimation(11);
			strip.rotateNextStripe(11);
			fandeckConstants.firstStrip = strip;
		} else {
			FandeckStripeView strip;

			if (fandeckConstants.incrementValue < 0) {
				fandeckConstants.isAnimateToBottom = false;
				int childCount = fandeckConstants._relativeLayout
						.getChildCount();
				
				strip = (FandeckStripeView) fandeckConstants._relativeLayout.getChildAt(childCount-1).getTag();
			} else {
				strip = (FandeckStripeView) fandeckConstants._relativeLayout
						.getChildAt(0).getTag();
				fandeckConstants.firstStrip = strip;
			}
			// too far from the visible stripes: rebuild them from scratch
			if (Math.abs(stripeNumber - strip.stripeNumber) > 11) {
				fandeckConstants.isAnimateToBottom = true;
				fandeckConstants._relativeLayout.removeAllViews();
				strip = new FandeckStripeView(stripeNumber,
						11, fandeckConstants);
				strip.makeAnimation(11);
				strip.rotateNextStripe(11);
				fandeckConstants.firstStrip = strip;
			} else {
				strip.makeAnimation(11);
				strip.rotateNextStripe(11);
			}

		}
		// Clearing the flag after the same 100 ms as the animation pause lets the next colour
		// change through.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stripesAreLoading = false;
			}
		}, 100);
	}

	/**
	 * The detector's result tells the frame whether the touch was consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	/**
	 * Moves the thumb to the first colour of the finished stripe, and destroys the stripe if it
	 * now lies outside the visible range.
	 */
	@Override
	public void onStripAnimationEnd(final int stripeNumber,
			final FandeckStripeView stripeView) {
		// The colour-bar thumb update and the hiding are posted to the UI thread, so they run
		// after this callback returns rather than removing a view while the callback is still
		// running.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (colorBar != null)
					colorBar.setThumbPosition(colors,
							fandeckConstants.stripeDetails.get(stripeNumber).colors.get(0).color_value);
				if (hideStripeIfRequired(stripeView)) {
					FandeckStripeView.destroyMe(stripeView);
				}
			}
		});

	}

	@Override
	public void onFandeckAnimationEnd() {
		clearExtraStripes();
	}

	/**
	 * Does nothing until the layout and both end stripes exist.
	 */
	public void clearExtraStripes() {
		if (fandeckConstants._relativeLayout == null
				|| fandeckConstants.lastStrip == null
				|| fandeckConstants.firstStrip == null)
			return;

		FandeckStripeView stripeView;
		int childCount = fandeckConstants._relativeLayout.getChildCount();
		int count = 0, countMax = childCount;

		for (count = 0; count < countMax; count++) {
			stripeView = (FandeckStripeView) fandeckConstants._relativeLayout
					.getChildAt(count).getTag();
			// The loop treats hideStrip as removing the child: it steps back and rereads the child
			// count, so the next child, which has moved into this index, is not skipped.
			if (hideStripeIfRequired(stripeView)) {
				count--;
				countMax = fandeckConstants._relativeLayout.getChildCount();
			}
		}

	}

	/**
	 * Hides any stripe outside firstStrip..lastStrip (inclusive); nothing is hidden while
	 * lastStrip is null.
	 */
	public boolean hideStripeIfRequired(FandeckStripeView stripeView) {
		if (fandeckConstants.lastStrip != null
				&& (stripeView.stripeNumber > fandeckConstants.lastStrip.stripeNumber || stripeView.stripeNumber < fandeckConstants.firstStrip.stripeNumber)) {
			stripeView.hideStrip();
			return true;
		}

		return false;
	}
}
