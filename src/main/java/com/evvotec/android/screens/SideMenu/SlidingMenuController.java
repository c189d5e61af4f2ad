/*
 * Slides a root view sideways to reveal a menu view behind it, and slides it back, keeping the
 * open state in menuOut. A click starts a 500 ms translation of the root and stores its final
 * bounds in animParams. When the animation ends, onAnimationEnd flips menuOut, hides the menu if
 * it closed, and calls layoutApp, which moves the root to those bounds and clears the animation.
 * An optional overlay view is shown on opening and hidden after closing. An optional listener is
 * told, before the slide starts, which state is being entered.
 */
package com.evvotec.android.screens.SideMenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.Date;

public class SlidingMenuController implements View.OnClickListener, Animation.AnimationListener
{
    View mRoot;
    View menu;
    View mMapOverLay;
    /**
     * True while the menu is open. It flips only in onAnimationEnd, so during the 500 ms slide it
     * still holds the state from before the click.
     */
    public boolean menuOut = false;
    OnMenuClickListener mMenuClickListener;
    private Context mContext;

    public interface OnMenuClickListener
    {
        void onMenuButtonClick(boolean isOpenMenu);
    }

    public SlidingMenuController(final Context context, final View rootView, final View menuView, View mapOverlay,
            OnMenuClickListener menuClickListener)
    {

        mContext = context;
        mRoot = rootView;
        menu = menuView;
        mMapOverLay = mapOverlay;
        mMenuClickListener = menuClickListener;

    }

    @Override
    public void onClick(View v)
    {
        System.out.println("onClick " + new Date());

        TranslateAnimation anim;
        // These use measured sizes, so the root must already have been measured, or every offset
        // is 0. Example: a width of 1000 gives left = 800, so opening slides the root 0→800 and
        // lays the menu out 800 wide.
        int w = mRoot.getMeasuredWidth();
        int h = mRoot.getMeasuredHeight();
        int left = (int) (mRoot.getMeasuredWidth() * .80);

        if (mMenuClickListener != null)
        {
            // Passes the state being entered, because menuOut has not flipped yet.
            mMenuClickListener.onMenuButtonClick(!menuOut);
        }

        if (!menuOut)
        {
            // -- show menu
            // -- to right
            anim = new TranslateAnimation(0, left, 0, 0);

            // -- show behind center
            menu.setVisibility(View.VISIBLE);

            // Records the bounds the root must end at, for example 800,0,1800,h with width 1000;
            // layoutApp applies them once the slide ends.
            animParams.init(left, 0, left + w, h);

            // -- layout left view
            menu.setLayoutParams(new FrameLayout.LayoutParams(left, h));

            if (mMapOverLay != null)
                mMapOverLay.setVisibility(View.VISIBLE);

        }
        else
        {
            // -- hide menu
            anim = new TranslateAnimation(0, -left, 0, 0);

            // Closing returns the root to its unshifted bounds at the origin.
            animParams.init(0, 0, w, h);

            if (mMapOverLay != null)
            {
                // The overlay is hidden 1000 ms later, after the 500 ms slide back has finished,
                // unless the menu has been opened again (shown) by then.
                mMapOverLay.postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        if (menu.getVisibility() != View.VISIBLE)
                            mMapOverLay.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
        anim.setDuration(500);
        anim.setAnimationListener(this);
        // fillAfter keeps the root drawn at its translated place until layoutApp lays it out there
        // for real.
        anim.setFillAfter(true);
        mRoot.startAnimation(anim);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        System.out.println("onAnimationEnd");

        mRoot.postInvalidate();

        // The menu becomes INVISIBLE only after a close, which is the state the overlay's delayed
        // check looks for.
        menuOut = !menuOut;
        if (!menuOut)
            menu.setVisibility(View.INVISIBLE);
        layoutApp(menuOut);

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        System.out.println("onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        System.out.println("onAnimationStart");
    }

    /**
     * Whenever you move the view with animation you my call this to final
     * position
     */
    void layoutApp(boolean menuOut)
    {
        // Clearing the animation after the layout matters: if the fill-after translation stayed,
        // it would add to the new position and double the offset, drawing at 1600 instead of 800.
        mRoot.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
        mRoot.clearAnimation();
    }

    AnimParams animParams = new AnimParams();

    static class AnimParams
    {
        int left;
        int top;
        int right;
        int bottom;

        /**
         * Holds the target bounds that onClick computes and that layoutApp reads.
         */
        void init(int left, int top, int right, int bottom)
        {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }
}
