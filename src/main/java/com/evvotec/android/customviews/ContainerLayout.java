/*
 * A RelativeLayout configured from XML attributes. The contentLayout attribute names a layout that
 * is inflated as its children. customBackground picks the background, with bg_container as the
 * fallback. The inner padding comes from fixed dimension resources. The show and hide methods
 * switch visibility and play animations loaded from resources.
 */
package com.evvotec.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evvotec.android.R;

public class ContainerLayout extends RelativeLayout {

	Context mContext = null;
	View mainView;
	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mainView = this;
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ContainerAttributes);

		// An absent contentLayout attribute yields 0, which is then passed to inflate as the
		// layout id.
		int id = a.getResourceId(R.styleable.ContainerAttributes_contentLayout, 0);
		// inflate the content layout into this container
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the inflated views become direct children of this container.
		inflater.inflate(id, this, true);
		
		int backgroundId = a.getResourceId(R.styleable.ContainerAttributes_customBackground, 0);
		// recycle runs only after both attributes are read, because the TypedArray may not be used
		// after it is recycled.
		a.recycle();
		
		// A value of 0 means customBackground was not set.
		if(backgroundId == 0){
			setBackgroundResource(R.drawable.bg_container);
		}
		else
			setBackgroundResource(backgroundId);
		
		//set padding
		setPadding(getResources().getDimensionPixelSize(R.dimen.layout_inner_padding_left),
				   getResources().getDimensionPixelSize(R.dimen.layout_inner_padding_top),
				   getResources().getDimensionPixelSize(R.dimen.layout_inner_padding_right),
				   getResources().getDimensionPixelSize(R.dimen.layout_inner_padding_bottom));
	}
	
	public void showAnimationFromTop(){
		
		setVisibility(View.VISIBLE);		
		
		Animation movement = AnimationUtils.loadAnimation(mContext, R.anim.animation_up_to_down);
		startAnimation(movement);
		
	}
	
	public void showAnimationFromBottom(){		
		
		setVisibility(View.GONE);
		
		Animation movement = AnimationUtils.loadAnimation(mContext, R.anim.animation_down_to_up);
		startAnimation(movement);
	}
	
	public void hideErrorWarningWindow() {
		setVisibility(View.GONE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
