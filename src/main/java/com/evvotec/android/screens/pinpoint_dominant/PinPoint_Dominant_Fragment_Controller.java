/*
 * Hosts two tabs, dominant colours and pinpoint colours, as child fragments that share one
 * PinpointDominantObservable, so both tabs work on the same imported picture and fandeck
 * selection. When a tab becomes active, only that tab's observer is registered with the
 * observable, and its fragment is placed by tag in its tab placeholder. The title-bar buttons
 * start picture selection and sharing, and the edit button is shown or hidden by whichever child
 * tab is active. The results of camera, gallery and fandeck selection come back through the
 * getResultFrom methods, which clear the old fandeck choice and feed the new image or fandeck into
 * the shared observable.
 */
package com.evvotec.android.screens.pinpoint_dominant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.PhotoPickerHelper;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.screens.activities.ShareDialogActivity;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.pinpoint_dominant.dominant.DominantFragment;
import com.evvotec.android.screens.pinpoint_dominant.observers.PinpointDominantObservable;
import com.evvotec.android.screens.pinpoint_dominant.pinpoint.PinpointFragment;

import java.util.ArrayList;

/** 
 * This Controller will be responsible to control the tab of DominantFragment & PinpointFragment
 *
 */

public class PinPoint_Dominant_Fragment_Controller extends BaseController implements TabHost.OnTabChangeListener {

	/**
	 * Tab indicators and content placeholders are added in setupTabs; tab index 0 is dominant and
	 * index 1 is pinpoint, matching the values stored in mCurrentTab.
	 */
	private TabHost mTabHost;
	private CustomButton btnSelectPicture, btnInfo, btnShare, btnEdit;
	/**
	 * These strings are both the TabHost tab tags and the FragmentManager tags, so one value finds
	 * both the tab and its fragment.
	 */
	public static final String TAB_PINPOINT = "pinpoint", TAB_DOMINANT = "dominant";
	private DominantFragment mDominantFragment;
	private PinpointFragment mPinpointFragment;
	private PinPoint_Dominant_Fragment mPinPoint_Dominant_Fragment;
	public static final int REQUEST_CODE_SELECT_FANDECK = 3;
	/**
	 * Index of the active tab, 0 for dominant and 1 for pinpoint; menuButtonClicked acts only when
	 * it is 1.
	 */
	private int mCurrentTab;

    /**
     * Java runs this initializer after super(...) returns and before the constructor body, so it
     * relies on mPinPoint_Dominant_Fragment already being set by then; the key names where the
     * camera output URI is stored for getResultFromTakePhoto.
     */
    public PhotoPickerHelper mPhotoPickerHelper = new PhotoPickerHelper(mPinPoint_Dominant_Fragment.getActivity(), mPinPoint_Dominant_Fragment, UserSharedPreferences.KEY_PINPOINT_DOMINANT_CAMERA_IMAGE_URI);
	public CustomAlertDialog selectPictureAlert;
	/**
	 * A single observable is handed to both child fragments, so the picture and fandeck state
	 * survive tab switches.
	 */
	PinpointDominantObservable mPinpointDominantObservable = new PinpointDominantObservable(mPinPoint_Dominant_Fragment);
	
	public PinPoint_Dominant_Fragment_Controller(BaseFragment baseFragment) {
		super(baseFragment);
		
		// Remove the pending fragments (Pending back stack means the previously created fragments)
		removePendingFragments();
		
		initFragments();
		
		// Manually set the 1st tab as current tab
		manuallyLoadTab();
	}
	
	/**
	 * Detaches fragments still held under the two tags, so stale instances do not stay attached
	 * alongside the new ones that initFragments creates.
	 */
	private void removePendingFragments() {
		FragmentManager fm = mPinPoint_Dominant_Fragment.getFragmentManager();
		if (fm.findFragmentByTag(TAB_DOMINANT)!=null) 
			fm.beginTransaction().detach(fm.findFragmentByTag(TAB_DOMINANT)).commit();
		if (fm.findFragmentByTag(TAB_PINPOINT)!=null) 
			fm.beginTransaction().detach(fm.findFragmentByTag(TAB_PINPOINT)).commit();
	}
	
	/**
	 * Both fragments get the shared observable and this screen as parent; the parent lets them
	 * reach this controller to toggle the edit button.
	 */
	private void initFragments() {
		mDominantFragment = new DominantFragment();
		mDominantFragment.setObservable(mPinpointDominantObservable);
		mDominantFragment.setParentFragment(mPinPoint_Dominant_Fragment);
	    
		mPinpointFragment = new PinpointFragment();
	    mPinpointFragment.setObservable(mPinpointDominantObservable);
		mPinpointFragment.setParentFragment(mPinPoint_Dominant_Fragment);
	}
	
	public void manuallyLoadTab() {
		if (mDominantFragment==null) {
			mDominantFragment = new DominantFragment();
		    mDominantFragment.setObservable(mPinpointDominantObservable);
		}
	    // Puts the dominant fragment into tab_1; updateTab adds it only when no fragment with that
	    // tag exists yet.
	    updateTab(TAB_DOMINANT, R.id.tab_1, mDominantFragment);
	}

	@Override
	public void beforeInitialize(BaseFragment baseFragment) {
		mPinPoint_Dominant_Fragment = (PinPoint_Dominant_Fragment) baseFragment;
	}

	@Override
	public void initViews(BaseFragment baseFragment) {
		mTabHost = (TabHost) mPinPoint_Dominant_Fragment.mRoot.findViewById(android.R.id.tabhost);
		

		btnInfo = (CustomButton) mPinPoint_Dominant_Fragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_1, true);
		btnShare = (CustomButton) mPinPoint_Dominant_Fragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_2, false);
		btnSelectPicture = (CustomButton) mPinPoint_Dominant_Fragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_3, true);
		btnEdit = (CustomButton) mPinPoint_Dominant_Fragment.getRightSideButtonAtIndex(BaseFragment.BUTTON_RIGHT_4, false);
	}

	@Override
	public void afterInitViews() {
		// Initialize the tabs using TabHost class
		setupTabs(); 
		
		// Update the title-bar button images
		btnShare.setBackgroundResource(R.drawable.selector_ic_share);
		// The info button is looked up but gets neither an image nor a listener here; the edit
		// button gets its listener later through showActiveColorPickerButton.
		btnSelectPicture.setBackgroundResource(R.drawable.selector_ic_cam);	
		btnEdit.setBackgroundResource(R.drawable.selector_ic_pencil);
	}

	@Override
	public void initListeners() {
		// The controller itself is the click listener, and onClick tells the buttons apart by
		// identity.
		btnSelectPicture.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		mTabHost.setOnTabChangedListener(this);
		// Selecting the current tab can fire onTabChanged, which registers the right observer for
		// that tab.
		mTabHost.setCurrentTab(mCurrentTab);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSelectPicture) {
			mPhotoPickerHelper.selectPicture();
		} else if (v == btnShare){
			if (mPinpointDominantObservable.getSelectedPicture() != null) {
				// The photo is saved before ShareDialogActivity starts, so that activity can work
				// from the saved copy.
				CommonUtils.saveSelectedPhoto(mPinPoint_Dominant_Fragment.getActivity(), mPinpointDominantObservable.getSelectedPicture());
				Intent intent = new Intent(mPinPoint_Dominant_Fragment.getActivity(), ShareDialogActivity.class);
				mPinPoint_Dominant_Fragment.startActivity(intent);
			} else {
				// With no picture imported yet, a one-message alert is shown instead of the share
				// dialog.
				ArrayList<Message> msges = new ArrayList<Message>();
				Message msg = new Message();
				msg.message1 = mPinPoint_Dominant_Fragment.getString(R.string.alert_please_select_picture);
				msges.add(msg);
				mPinPoint_Dominant_Fragment.showMessageBox(msges);
			}
		}
	}
	
	public void selectPictureFrom() {
		// Goes through the same onClick path as a tap on the camera button.
		btnSelectPicture.performClick();
	}
	
	public void getResultFromTakePhoto(int resultCode) {
			// Reads the URI stored under the camera key; when nothing is stored, the method does
			// nothing.
			String imageUri = UserSharedPreferences.getInstance(mPinPoint_Dominant_Fragment.getActivity()).getString(UserSharedPreferences.KEY_PINPOINT_DOMINANT_CAMERA_IMAGE_URI);
			if (imageUri!=null) {
				Uri cameraImageUri = Uri.parse(imageUri); 
				if (cameraImageUri!=null) {
					
					if (resultCode == Activity.RESULT_OK) {
						
						// Remove all previous selected Fandeck ids
						mPinpointDominantObservable.removeSelectedFandeck();
						
						// NOW START THE OPERATION ON THE PHOTO TAKEN
				        mPinpointDominantObservable.importImage(mPinPoint_Dominant_Fragment.getActivity(), cameraImageUri);
				         
			        } else {
			        	// On any result other than RESULT_OK, the content at the stored URI is
			        	// deleted, so a non-OK capture leaves nothing behind there.
			        	mPinPoint_Dominant_Fragment.getActivity().getContentResolver().delete(cameraImageUri, null, null);
			        }
		        } 
		    }
	}
	
	/**
	 * Clears the fandeck choice first, so colours matched against the old fandeck are not applied
	 * to the new image.
	 */
	public void getResultFromPickImageFromGallery(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			// Remove all previous selected Fandeck ids
			mPinpointDominantObservable.removeSelectedFandeck();
			
		    // Import the picture selected from gallery
		    mPinpointDominantObservable.importImage(mPinPoint_Dominant_Fragment.getActivity(), data.getData());
		}
	}

	public void getResultFromSelectFandeck(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Bundle.getInt returns 0 when the "selected_fandeck_id" extra is absent; true is
				// passed through to fandeckSelected as given.
				mPinpointDominantObservable.fandeckSelected(data.getExtras().getInt("selected_fandeck_id"), true);
			}
		}
	}
	
	/**
     * Initialize the tabs using TabHost class
     */
    private void setupTabs() {
    	// TabHost needs setup() when it is found by id rather than hosted by a TabActivity; addTab
    	// fails without it.
    	mTabHost.setup(); // you must call this before adding your tabs!
        TabHost.TabSpec tab;
        
        // The order of the addTab calls sets the tab indices: dominant is added first and gets 0,
        // pinpoint gets 1.
        tab=newTab(TAB_DOMINANT, R.string.pinpoint_dominant_tab_dominant_colors, R.id.tab_1);
        mTabHost.addTab(tab);
		
		tab=newTab(TAB_PINPOINT, R.string.pinpoint_dominant_tab_pinpoint_colors, R.id.tab_2);
        mTabHost.addTab(tab);
        
    }
    
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        // Create a new TabSpec using tab host
        View indicator = LayoutInflater.from(mPinPoint_Dominant_Fragment.getActivity()).inflate(R.layout.tab_pinpoint_dominant, (ViewGroup) mPinPoint_Dominant_Fragment.mRoot.findViewById(android.R.id.tabs), false);
        TextView tabTextView = (TextView) indicator.findViewById(R.id.tab_pinpoint_dominant_tv);
        tabTextView.setText(labelId);
		
		// The left and right backgrounds draw the two tabs as one segmented control; any other tag
		// keeps the layout's default background.
		if (tag.equals(TAB_DOMINANT))
		    indicator.setBackgroundResource(R.drawable.selector_tab_left);
		else if (tag.equals(TAB_PINPOINT))
		    indicator.setBackgroundResource(R.drawable.selector_tab_right);
		
		TabHost.TabSpec tabSpec=mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		// Content is a view id in the layout, used as the placeholder that updateTab fills with a
		// fragment.
		tabSpec.setContent(tabContentId);
		return tabSpec;
    }
    
	@Override
	public void onTabChanged(String tabId) {
		BaseFragment baseFragment = null;
		// Only the active tab's observer stays registered, so notifications from the observable
		// update just the visible screen.
		if (TAB_DOMINANT.equals(tabId)) {
			
			/* Remove the observer of PinpointFragmentController (Pinpoint screen)
			 * from the PinpointDominantObservable
			 */
			if (mPinpointFragment!=null) {
				mPinpointFragment.showColorPicker(false);
				mPinpointFragment.removeObserver();
			}
			
			// Check if DominantFragment is already there or not
			if (mDominantFragment==null) {
				mDominantFragment = new DominantFragment();
			    mDominantFragment.setObservable(mPinpointDominantObservable);
			} else {
				
				/* Add the observer of DominantFragmentController (Dominant screen)
				 * to the PinpointDominantObservable
				 */
				mDominantFragment.addObserver();
			}
			// Updates the title-bar edit button to suit the dominant screen's current state.
			mDominantFragment.setActiveColorPickerButton();
		    baseFragment = mDominantFragment;
			updateTab(tabId, R.id.tab_1, baseFragment);
			mCurrentTab = 0;
			
		} else if (TAB_PINPOINT.equals(tabId)) {
			if (mDominantFragment!=null) {
				mDominantFragment.removeObserver();
			}
			
			// Check if PinpointFragment is already there or not
			if (mPinpointFragment==null) {
				mPinpointFragment = new PinpointFragment();
			    mPinpointFragment.setObservable(mPinpointDominantObservable);
			} else {
				
				/* Add the observer of PinpointFragmentController (Pinpoint screen)
				 * to the PinpointDominantObservable
				 */
				mPinpointFragment.addObserver();
			}
			mPinpointFragment.setActiveColorPickerButton();
		    baseFragment = mPinpointFragment;
			updateTab(tabId, R.id.tab_2, baseFragment);
			mCurrentTab = 1;
			// The color picker is shown only after the fragment has been placed in tab_2; leaving
			// pinpoint hides it again in the dominant branch.
			if ( mPinpointFragment != null ){
				mPinpointFragment.showColorPicker(true);
			}
			
		}
	}
	
	private void updateTab(String tabId, int placeholder, BaseFragment baseFragment) {
		
		FragmentManager fm = mPinPoint_Dominant_Fragment.getFragmentManager();
		
		// Check if we already have any fragment associated with tabId or not
		// tabId is the fragment tag
	    if (fm.findFragmentByTag(tabId) == null){
	    	
	    	/* Add the new fragment, 
	    	 * if we don't have any fragment associated with tabId
	    	 */
	        fm.beginTransaction().replace(placeholder, baseFragment, tabId).commit();
	        
	    } else if (!fm.findFragmentByTag(tabId).isVisible()){
	    	
	    }
    }
	
	/**
	 * GONE rather than INVISIBLE, so the button frees its space in the title bar; the listener is
	 * replaced even when the button is hidden.
	 */
	public void showActiveColorPickerButton(boolean show, View.OnClickListener onClickListener) {
		if (show) {
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setVisibility(View.GONE);
		}
		btnEdit.setOnClickListener(onClickListener);
	}
	
	/*
	 * action taken when left menu is clicked.
	 */
	public void menuButtonClicked(boolean isMenuOut){
		
		// Only the pinpoint tab (index 1) reacts, pausing the color picker while the side menu is
		// out.
		if ( mCurrentTab == 1 ){
			if ( isMenuOut ){
				mPinpointFragment.mPinpointFragmentController.colorPickerPause();
			}else{
				// Resume waits 1000 ms, posted on the calling thread's looper, before the picker
				// restarts.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						mPinpointFragment.mPinpointFragmentController.colorPickerResume();
					}
				},1000);
			}
		}
	}
	
}
