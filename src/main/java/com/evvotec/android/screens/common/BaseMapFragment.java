/*
 * Builds and runs the common screen frame for map fragments: a title bar with left and right
 * buttons, a content area for the caller's view, a side menu behind it, and a message box that
 * hides itself. getContainerView must run first, since it inflates the layouts and sets every view
 * field that the other methods read. The sliding menu controller reports menu changes through
 * onMenuButtonClick, which turns the content controls off and on. showMessageBox shares one Timer
 * with the listener, the timer task and onDestroy, which cancel it.
 */
package com.evvotec.android.screens.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.ContainerLayout;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.interfaces.CustomBackStack;
import com.evvotec.android.screens.SideMenu.SideMenuScreen;
import com.evvotec.android.screens.SideMenu.SlidingMenuController;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.common.Adapters.MessagesAdapter;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.store.StoreLocatorFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for most title-bar buttons and as the menu listener for its own
 * SlidingMenuController.
 */
public class BaseMapFragment extends SupportMapFragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, CustomBackStack, SlidingMenuController.OnMenuClickListener {

	/** 
	 * <b>View variables </b><br/>
	 * all variables accessed by this class and it's extending classes
	 */

	public View mRoot; 
	
	/**
	 * Outer frame returned by getContainerView; it holds the side menu under the content root.
	 */
	private FrameLayout mMainFramLayout;
	private SlidingMenuController mSlidingMenuController;

	private View menu;

	/**
	 * Holds the view passed to getContainerView; its controls are turned off while the side menu
	 * is out.
	 */
	LinearLayout mContentContainer;
	public String mFragmentName;
	private RelativeLayout mBrandingLogoLayout;
	
	/**
	 * Handed to SlidingMenuController as it stands when getContainerView runs, so a subclass must
	 * set it before that call for the controller to receive it.
	 */
	public View mapOverLay;

	/**
	 * <b>Get Base map fragment container layout </b>
	 * 
	 * this method set the layout container ( the fragment basic frame with title bar and
	 * left/right buttons and a frame to attach fragments to).<br/>
	 * it also sets up the side menu and the button listeners.
	 * @param view the view to be added to the container
	 * @return the container view
	 */
	public View getContainerView(Context context, View view, String fragName){ 
		mFragmentName = fragName;
		
		LayoutInflater inflater = LayoutInflater.from(getActivity()); 
        mMainFramLayout =(FrameLayout) inflater.inflate (R.layout.base_layout_with_menu, null); 

		SideMenuScreen sideMenuScreen = new SideMenuScreen(getActivity());
		menu = sideMenuScreen.getView();
		sideMenuScreen.setViewBasedOnLogin();

		mRoot = View.inflate(context, R.layout.base_layout, null);
		// A clickable root takes in touches itself, so taps on the content do not reach the side
		// menu beneath it.
		mRoot.setClickable(true);
		
		mContentContainer = (LinearLayout) mRoot.findViewById(R.id.base_layout_container);
		
		mContentContainer.addView(view);
		
		btn_Left1 = (CustomButton) mRoot.findViewById(R.id.base_layout_left_button1);
		btn_Left2 = (CustomButton) mRoot.findViewById(R.id.base_layout_left_button2);
		btn_Left3 = mRoot.findViewById(R.id.base_layout_left_button3);


		btn_right1 = (CustomButton) mRoot.findViewById(R.id.base_layout_right_button1);
		btn_right2 = (CustomButton) mRoot.findViewById(R.id.base_layout_right_button2);
		btn_right3 = (CustomButton) mRoot.findViewById(R.id.base_layout_right_button3);
		btn_right4 = (CustomButton) mRoot.findViewById(R.id.base_layout_right_button4);
		btn_right5 = (CustomButton) mRoot.findViewById(R.id.base_layout_right_button5);
		
		mBrandingLogoLayout = (RelativeLayout) mRoot.findViewById(R.id.branding_logo_layout);

		// Order matters: in a FrameLayout the later child is drawn on top.
		View[] children = new View[] {menu, mRoot};

		// Going backwards and inserting at index 0, mRoot is added first at 0, then menu at 0
		// pushes it to 1, giving [menu, mRoot], so the content covers the menu until it slides
		// away.
		for (int i = children.length - 1; i >= 0; --i) {
		    mMainFramLayout.addView(children[i], 0);
		}
		
		// Takes this fragment as its menu listener, so onMenuButtonClick is called when the menu
		// opens or closes.
		mSlidingMenuController  = new SlidingMenuController(getActivity(), mRoot,menu, mapOverLay, this); 
		btn_Left1.setOnClickListener(mSlidingMenuController);
		btn_Left2.setOnClickListener(this); 
		btn_right1.setOnClickListener(this); 
		btn_right2.setOnClickListener(this);
		btn_right3.setOnClickListener(this);
		btn_right4.setOnClickListener(this); 
		btn_right5.setOnClickListener(this);
		
		// The root must be focusable and hold focus, or the key listener below never sees the back
		// key.
		mRoot.setFocusableInTouchMode(true);
		mRoot.requestFocus();
		mRoot.setOnKeyListener( new View.OnKeyListener() {        
		        @Override public boolean onKey(View v, int keyCode, KeyEvent event) { 
		            // Returning true uses up the back press to close the menu; false leaves it to
		            // the activity, so back works as usual when the menu is closed.
		            if (keyCode == KeyEvent.KEYCODE_BACK) {
		            	//Only if menu is out close menu, else back button will be used for sliding to previous element
		            	if(isSideMenuOn()){
		            		btn_Left1.performClick();
		            		return true;
		            	} else{
		            		return false;
		            	}
		            } else {return false;} 
		        }
		}); 
		
		// Each call to getContainerView registers this fragment again; onDestroyView removes it.
		getFragmentManager().addOnBackStackChangedListener(this);
		
		// Runs after mRoot is inflated, because the message views are looked up inside it.
		initMessagesLayout(mRoot);
		
		return mMainFramLayout;
	}

	@Override public void onDetach() {
		super.onDetach();
	}
	@Override public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so no pending close task runs after the fragment is gone.
		timer.cancel();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Removes the back-stack listener added in getContainerView.
		getFragmentManager().removeOnBackStackChangedListener(this);
	}
	
	@Override public void onPause() {
		super.onPause();
	}

	public void showTitleBar(boolean isVisible){
		LinearLayout titleBarLayout = (LinearLayout) mRoot.findViewById(R.id.base_layout_titlebar);

		if(!isVisible){
			titleBarLayout.setVisibility(View.GONE);
		} else {
			titleBarLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setBackgroundColor(int color){
		mRoot.setBackgroundColor(color);
	}

	public void removeSideMenu(){
		menu.setVisibility(View.GONE);
	}

	@Override public void onBackStackChanged() {
	}

	@Override public void backPressed() {
	}

	/**
	 * <b>Container class buttons </b><br/>
	 * all buttons inside the container frame
	 */
	public Button btn_Left1, btn_Left2;
	public Button btn_right1, btn_right2;
	public Button btn_right3, btn_right4, btn_right5;

	public View btn_Left3;

	public static final int BUTTON_RIGHT_1 = 1;
	public static final int BUTTON_RIGHT_2 = 2;
	public static final int BUTTON_RIGHT_3 = 3;
	public static final int BUTTON_RIGHT_4 = 4;
	public static final int BUTTON_RIGHT_5 = 5;

	/**
	 * Valid indexes are BUTTON_RIGHT_1 to BUTTON_RIGHT_5; any other index returns null and changes
	 * no visibility. For index 3 with isShown false, btn_right3 is set to GONE and returned.
	 */
	public View getRightSideButtonAtIndex(int index, boolean isShown){
		View rightSideButton = null;
		switch (index) {
		case BUTTON_RIGHT_1:
			rightSideButton = btn_right1;
			new RuntimeException("You need to call showInfoButton() to access this button");
			break;
		case BUTTON_RIGHT_2:
			rightSideButton = btn_right2;
			break;
		case BUTTON_RIGHT_3:
			rightSideButton = btn_right3;
			break;
		case BUTTON_RIGHT_4:
			rightSideButton = btn_right4;
			break;
		case BUTTON_RIGHT_5:
			rightSideButton = btn_right5;
			break;

		default:
			break;
		}
		if(rightSideButton != null){
			if(isShown){
				rightSideButton.setVisibility(View.VISIBLE);
			} else {
				rightSideButton.setVisibility(View.GONE);}
		} 
		return rightSideButton;
	}

	public static final int BUTTON_LEFT_1 = 1;
	public static final int BUTTON_LEFT_2 = 2;
	public static final int BUTTON_LEFT_3 = 3;

	/**
	 * Indexes 1 to 3 map to btn_Left1 to btn_Left3; the left constants share values with the right
	 * ones, so the method called decides which side is meant. Other indexes return null.
	 */
	public View getLeftSideButtonAtIndex(int index, boolean isShown){
		View leftSideButton = null;
		switch (index) {
		case BUTTON_LEFT_3:
			leftSideButton = btn_Left3;
			break;
		case BUTTON_LEFT_2:
			leftSideButton = btn_Left2;
			new RuntimeException("You need to call showBackButton() to access this button");
			break;
		case BUTTON_LEFT_1:
			leftSideButton = btn_Left1;
			new RuntimeException("You need to call showMenuButton() to access this button");
			break;

		default:
			break;
		}

		if(leftSideButton != null){
			if(isShown){
				leftSideButton.setVisibility(View.VISIBLE);
			} else {
				leftSideButton.setVisibility(View.GONE);}
		} 
		
		return leftSideButton;
	}
	
	public View showBackButton(boolean isShown){
		if(isShown){
			btn_Left2.setVisibility(View.VISIBLE);
		} else {
			btn_Left2.setVisibility(View.GONE);}
		return btn_Left2;
	}

	public View showMenuButton(boolean isShown){
		if(isShown){
			btn_Left1.setVisibility(View.VISIBLE); 
		} else {
			btn_Left1.setVisibility(View.GONE);
		}
		return btn_Left1;
	}

	public View showInfoButton(boolean isShown, String info){
		if(isShown){
			btn_right1.setVisibility(View.VISIBLE);
		} else {
			btn_right1.setVisibility(View.GONE);
		}
		return btn_right1;
	}

	private ListView lvMessages;
	private ContainerLayout mMessagesLayout;
	/**
	 * Both fields stay null until getContainerView calls this, so showMessageBox and
	 * hideMessageBox need it to have run.
	 */
	private void initMessagesLayout(View view) {
		mMessagesLayout= (ContainerLayout) view.findViewById(R.id.base_layout_messagebox);
		lvMessages = (ListView) mMessagesLayout.findViewById(R.id.base_layout_messages_lv);
	}
	
	/**
	 * Shared by showMessageBox, the message listener and onDestroy; it is replaced on each new
	 * showing.
	 */
	Timer timer = new Timer();

	/**
	 * <b>Message box</b><br/>
	 * shows message box and plays animation on it once,
	 * then hides it again after three seconds
	 */
	public void showMessageBox(ArrayList<Message> messages) {
		
		// New messages arrive only when the box is hidden; while it is visible, calls do nothing
		// and the given list is dropped.
		if(mMessagesLayout.getVisibility() == View.GONE){
			mMessagesLayout.showAnimationFromTop();

			MessagesAdapter adapter = new MessagesAdapter(getActivity(), messages, new MessagesAdapter.OnMessageListener() {
				
				@Override
				public void onMessageRemove(int remainMessages) {
					// Once the user has removed every message, the box is hidden at once and the
					// pending close task is cancelled.
					if(remainMessages == 0){
						mMessagesLayout.setVisibility(View.GONE);
						
						timer.cancel();
						timer.purge();
					}
				}
			});
			lvMessages.setAdapter(adapter);
			
			// A cancelled Timer cannot schedule again, so each showing gets a fresh Timer. The old
			// one is cancelled first, so its thread ends.
			timer.cancel();
			timer = new Timer();
			// Closes the box 3 × 1000 = 3000 ms after it opens, unless all messages are removed
			// first.
			timer.schedule(new CloseMsgBoxTimerTask(), 3*1000);
		}
	}
	
	
	public class CloseMsgBoxTimerTask extends TimerTask {
        
        @Override
        public void run() {
            try {
				// The timer runs on its own thread, so the view change is posted to the UI thread;
				// if getActivity() returns null once the fragment is detached, the
				// NullPointerException is caught and printed rather than thrown on the timer
				// thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideMessageBox();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

	/**
	 * <b>Hide message box</b><br/>
	 * plays the hiding animation on the message box
	 */
	public void hideMessageBox() {
		mMessagesLayout.showAnimationFromBottom();
	}

	/**
	 * Reads the open state kept by the sliding menu controller; calling it before getContainerView
	 * throws a NullPointerException.
	 */
	public boolean isSideMenuOn() {
		return mSlidingMenuController.menuOut;
	}

	@Override public void onClick(View v) {
		
		// Only the info button has an action here; the other right buttons and btn_Left2 are
		// registered with this listener but do nothing in this method.
		if(v == btn_right1){
			Intent contextualHelp = new Intent(getActivity(),InfoDialogActivity.class); 
			contextualHelp.putExtra("help_info_flag", Boolean.TRUE); 
			contextualHelp.putExtra("dialog_title_text", getString(R.string.store_help_info_title)); 
			contextualHelp.putExtra("dialog_body_text", "find_store");
			
			startActivity(contextualHelp);
		} 
	}

	@Override
	public void onMenuButtonClick(boolean isMenuOut) {
		// Store locator screens also pass the menu state on to their own controller.
		if (this instanceof StoreLocatorFragment){
			StoreLocatorFragment frag = (StoreLocatorFragment) this;
			frag.storeLocatorController.menuButtonClicked(isMenuOut);
		}
		
		// While the menu is out, the content's controls are turned off so taps cannot reach the
		// screen behind the menu; they are turned back on when it closes.
		if(isMenuOut){
			CommonUtils.disableEnableControls(false, mContentContainer);
		} else {
			CommonUtils.disableEnableControls(true, mContentContainer);
		}
	}
	
	public void showBrandingLogo(Boolean show) {
		if (show){
			mBrandingLogoLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			mBrandingLogoLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	public void showBrandingLogIfRequired() {
		// Compares two string resources and shows the logo only when they are equal; it never
		// hides the logo.
		if (getActivity().getString(R.string.show_branding_logo).equals(getActivity().getString(R.string.show_branding_on))){
			showBrandingLogo(true);
		}
	}

}
