/*
 * Supplies the shared screen frame for the app's fragments: a subclass calls getContainerView with
 * its own layout, which is inflated into a header-and-content view stacked over a side menu inside
 * a FrameLayout, with header buttons wired to this class or to the SlidingMenuController. Back-key
 * presses, header clicks, active-color broadcasts and picker results all update the same fields,
 * so those fields are only usable after getContainerView has run. A Timer hides the message box
 * three seconds after it opens, and the receiver, back-stack listener and timer are released in
 * onDestroy and onDestroyView.
 */
package com.evvotec.android.screens.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.ContainerLayout;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.color.SingleColorView;
import com.evvotec.android.customviews.colorreplace.FloodFillColorReplace;
import com.evvotec.android.interfaces.CustomBackStack;
import com.evvotec.android.screens.SideMenu.SideMenuScreen;
import com.evvotec.android.screens.SideMenu.SlidingMenuController;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.capsure.CapsureDeviceColorSelectionFragment;
import com.evvotec.android.screens.colorinfo.ColorInfoFragment;
import com.evvotec.android.screens.colorreplace.ColorReplaceFragment;
import com.evvotec.android.screens.common.Adapters.MessagesAdapter;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.fandeck.SearchByFandeckFragment;
import com.evvotec.android.screens.fandeck.SelectAnotherFandeckFragment;
import com.evvotec.android.screens.favourites.FavouritesPalettesFragment;
import com.evvotec.android.screens.favourites.PalleteColorListFragment;
import com.evvotec.android.screens.harmony.HarmonyFragment;
import com.evvotec.android.screens.home.SearchByColorFragment;
import com.evvotec.android.screens.home.SearchByColorResultFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.screens.inspiration.InspirationPicturesFragment;
import com.evvotec.android.screens.pinpoint_dominant.PinPoint_Dominant_Fragment;
import com.evvotec.android.screens.premask.PremaskFragment;
import com.evvotec.android.screens.share.ShareSocialMediaFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the header-click, back-stack, custom back-stack and side-menu callbacks itself, so
 * subclasses inherit one handler for each, and the handlers branch on instanceof where a screen
 * needs different behaviour.
 */
public class BaseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, CustomBackStack, SlidingMenuController.OnMenuClickListener {


    /*
     * Identifies the button at the left side of header
     */

    public static final int BUTTON_LEFT_1 = 1;
    public static final int BUTTON_LEFT_2 = 2;
    public static final int BUTTON_LEFT_3 = 3;

    /**
     * Right-side ids reuse the values 1 to 3 of the left-side ids, so an index only names a button
     * together with the getter it is passed to.
     */
    public static final int BUTTON_RIGHT_1 = 1;
    public static final int BUTTON_RIGHT_2 = 2;
    public static final int BUTTON_RIGHT_3 = 3;
    public static final int BUTTON_RIGHT_4 = 4;
    public static final int BUTTON_RIGHT_5 = 5;

    /**
     * Request code for the color picker started from btn_Left3; onActivityResult acts only on this
     * code together with RESULT_OK.
     */
    public final int REQUEST_SELECT_ACTIVE_COLOR = 1001;


    /**
     * All header buttons are null until getContainerView looks them up in mRoot, so the show and
     * get methods below must not run before it.
     */
    public Button btn_Left1;
    public Button btn_Left2;
    /**
     * Kept as a plain View because it is cast to SingleColorView wherever its color is set.
     */
    public View btn_Left3;
    public Button btn_right1;
    public Button btn_right2;
    public Button btn_right3;
    public Button btn_right4;
    public Button btn_right5;

    /**
     * Header-and-content view; it sits above the side menu, and its background, title bar and key
     * handling are all set on it.
     */
    public View mRoot;

    /**
     * Created in getContainerView; isSideMenuOn reads its menuOut flag, and btn_Left1 clicks go
     * straight to it.
     */
    private SlidingMenuController mSlidingMenuController;

    private View menu;

    private FrameLayout mMainFramLayout;

    private ListView lvMessages;

    LinearLayout mContentContainer;


    public String mFragmentName;

    /**
     * Replaced in showMessageBox and cancelled in onDestroy and when the last message is removed;
     * a cancelled Timer accepts no new tasks.
     */
    Timer timer = new Timer();

    private ContainerLayout mMessagesLayout;

    private RelativeLayout mBrandingLogoLayout;

    /**
     * Set to this so the anonymous key listener can test the concrete screen type with instanceof.
     */
    public BaseFragment mBaseFragment;

    /**
     * @return view to be added to BaseActivity
     */
    public View getContainerView(Context context, int layoutId,
                                 String fragmentName) {

        // The steps run in a needed order: the header buttons must be found before listeners are
        // set on them, and showFirstScreenIfItIs runs last because it changes btn_Left1 and
        // btn_Left2.
        mBaseFragment = this;
        mFragmentName = fragmentName;
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        mMainFramLayout = (FrameLayout) inflater.inflate(
                R.layout.base_layout_with_menu, null);

        SideMenuScreen mSideMenuScreen = new SideMenuScreen(getActivity());

        menu = mSideMenuScreen.getView();
        mSideMenuScreen.setViewBasedOnLogin();

        mRoot = View.inflate(context, R.layout.base_layout, null);
        // A clickable mRoot consumes its touches, so they do not reach the side menu drawn beneath
        // it.
        mRoot.setClickable(true);


        mContentContainer = (LinearLayout) mRoot
                .findViewById(R.id.base_layout_container);
        // attachToRoot is true, so the subclass layout becomes a child of the content container
        // and the returned view is not needed.
        LayoutInflater.from(context).inflate(layoutId, mContentContainer, true);


        btn_Left1 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_left_button1);
        btn_Left2 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_left_button2);
        btn_Left3 = mRoot.findViewById(R.id.base_layout_left_button3);

        btn_right1 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_right_button1);
        btn_right2 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_right_button2);
        btn_right3 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_right_button3);
        btn_right4 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_right_button4);
        btn_right5 = (CustomButton) mRoot
                .findViewById(R.id.base_layout_right_button5);

        //Show Branding Logo as per requirement
        mBrandingLogoLayout = (RelativeLayout) mRoot.findViewById(R.id.branding_logo_layout);


        View[] childs = new View[]{menu, mRoot};


        // Index 0 is drawn first, so the menu lies under mRoot in the FrameLayout's drawing order.
        mMainFramLayout.addView(childs[0], 0);
        mMainFramLayout.addView(childs[1], 1);

        // Passing this as the menu listener routes menu open and close events to
        // onMenuButtonClick.
        mSlidingMenuController = new SlidingMenuController(getActivity(), mRoot, menu,
                null, this);

        // Setting controllers
        btn_Left1.setOnClickListener(mSlidingMenuController);
        // btn_Left1 alone goes to the menu controller; every other header button is routed to
        // onClick below.
        btn_Left2.setOnClickListener(this);
        btn_Left3.setOnClickListener(this);

        btn_right1.setOnClickListener(this);
        btn_right2.setOnClickListener(this);
        btn_right3.setOnClickListener(this);
        btn_right4.setOnClickListener(this);
        btn_right5.setOnClickListener(this);

        // The view must be focusable and focused for its OnKeyListener to receive the back key.
        mRoot.setFocusableInTouchMode(true);
        mRoot.requestFocus();
        mRoot.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN handles each press once, since the matching ACTION_UP would
                // otherwise run the same branch again.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An open side menu is closed first by replaying a click on btn_Left1, whose
                    // listener is the menu controller; the press is consumed so nothing else runs.
                    if (isSideMenuOn()) {
                        btn_Left1.performClick();
                        return true;
                    }

                    // With screen_mode 2, back asks to close the app, except on ColorInfoFragment.
                    // The event is consumed, so the dialog's answer decides whether the app closes.
                    if ((!(mBaseFragment instanceof ColorInfoFragment)) &&
                            getActivity().getIntent().getExtras() != null
                            && getActivity().getIntent().getExtras().getInt("screen_mode") == AppConstant.SCREEN_MODE.FROM_MENU) {
                        CustomAlertDialog alert = CustomAlertDialog.createAlertDialog(getActivity(), null, null,
                                getActivity().getResources().getString(R.string.button_ok),
                                getActivity().getResources().getString(R.string.button_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only the OK button ends the app; cancelling leaves the
                                        // screen as it was, while the back press stays consumed.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {

                                            /*
                                             * End session/application
                                             */
                                            getActivity().finish();
                                            // Temporary preference data and the temporary image
                                            // file are cleared only on this path, after finish()
                                            // has been requested.
                                            UserSharedPreferences.getInstance(getActivity()).clearTempSavedData();
                                            deleteAllTempFiles();
                                        }
                                    }

                                });
                        alert.setMessage(getActivity().getResources().getString(R.string.alert_close_applicaton));
                        alert.show();
                        return true;
                    }
                }
                // Returning false leaves the back key to the activity's normal handling.
                return false;
            }
        });

        // Removed again in onDestroyView.
        getFragmentManager().addOnBackStackChangedListener(BaseFragment.this);


        // Needs mRoot inflated, since both message views are looked up inside it.
        initMessagesLayout(mRoot);

        // Broadcast receiver to receive active color changes from any where outside the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.bm_active_color_changed));
        // Registered on the activity rather than the fragment, and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, filter);

        // Runs after the buttons are found, since it sets their visibility.
        showFirstScreenIfItIs();

        // Returns the FrameLayout holding both menu and mRoot, not mRoot itself, so the caller
        // attaches the whole stack.
        return mMainFramLayout;
    }

    /**
     * A missing extras bundle, or any screen_mode other than FROM_MENU, gives the back-button
     * layout; only FROM_MENU gives the menu button with no back button. Bundle.getInt returns 0
     * when the key is absent.
     */
    public void showFirstScreenIfItIs() {
        /**
         *Manage back and menu button according to intent data values
         */
        if (getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getInt("screen_mode") == AppConstant.SCREEN_MODE.FROM_MENU) {
            showMenuButton(true);
            showBackButton(false);
        } else {
            showMenuButton(false);
            showBackButton(true);
        }
    }

    /**
     * Deletes only the image at FloodFillColorReplace.pathToImage; it is called when the user
     * confirms closing in the back-key dialog.
     */
    public void deleteAllTempFiles() {
        /**
         * Delete all temporary files on session/application close
         */
        CommonUtils.deleteFile(FloodFillColorReplace.pathToImage);
    }

    /**
     * The list is looked up inside the message box layout, so the box must contain
     * base_layout_messages_lv.
     */
    private void initMessagesLayout(View mRoot) {
        mMessagesLayout = (ContainerLayout) mRoot
                .findViewById(R.id.base_layout_messagebox);
        lvMessages = (ListView) mMessagesLayout
                .findViewById(R.id.base_layout_messages_lv);

    }

    /**
     * Hides the BaseFragment layout title bar when called with false and shows it with true.
     * <p/>
     * <br>by default title bar is visible;
     */

    public void showTitleBar(boolean show) {

        // Looks the title bar up on each call; mRoot must already exist, so call this after
        // getContainerView.
        LinearLayout titleBar = (LinearLayout) mRoot.findViewById(R.id.base_layout_titlebar);

        if (!show) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    /**
     * Only hides the menu view; the controller and btn_Left1 stay as they are.
     */
    public void removeSideMenu() {
        menu.setVisibility(View.GONE);
    }


    /**
     * Keeps btn_Left3's swatch in step with active-color changes broadcast while this fragment is
     * alive.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            // The action is compared with the string resource ignoring case, matching the filter
            // registered in getContainerView.
            if (intent.getAction().equalsIgnoreCase(getResources().getString(R.string.bm_active_color_changed))) {

                // Reads the active color from storage; the OR with 0xFF000000 below sets the alpha
                // byte to opaque, so a stored 0x336699 is drawn as 0xFF336699.
                ColorPicker color = CommonUtils.getActiveColor(getActivity());
                System.out.println("Active color is changed : " + color.color_name);

                ((SingleColorView) btn_Left3).setColorForView(0xFF000000 | color.color_value);

            }

        }
    };


    /**
     * Refreshes the swatch on each resume from the stored active color, passing color_value
     * without the alpha OR used by the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Updating active color view.
        final ColorPicker color = CommonUtils.getActiveColor(getActivity());
        // With no stored active color the swatch keeps whatever color it had.
        if (color != null)
            ((SingleColorView) btn_Left3).setColorForView(color.color_value);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Releases the receiver registered in getContainerView and stops the timer, so no pending
     * close task runs after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        timer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addOnBackStackChangedListener call in getContainerView.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty hook for subclasses; the base frame does nothing when the back stack changes.
     */
    public void onBackStackChanged() {
    }

    public void onClick(View v) {
        // Back closes the whole activity rather than popping a fragment.
        if (v == btn_Left2) {


            getActivity().finish();
        } else if (v == btn_right1) {
            showHelpInfoDialog();


        } else if (v == btn_Left3)

        {
            SearchByColorFragment searchByColorFragment = null;


            // The cast throws ClassCastException for every other subclass; it is caught and leaves
            // null, so the picker opens from any screen except SearchByColorFragment, where the
            // click does nothing.
            try {
                searchByColorFragment = (SearchByColorFragment) this;
            } catch (Exception e) {
            }

            if (searchByColorFragment != null) {
            } else {
                Intent intent = new Intent(getActivity(), SearchByColorActivity.class);
                // The picker runs in COLOR_PICKER mode, and its result comes back to this
                // fragment's onActivityResult under REQUEST_SELECT_ACTIVE_COLOR.
                intent.putExtra("screen_mode", AppConstant.SCREEN_MODE.COLOR_PICKER);
                startActivityForResult(intent, REQUEST_SELECT_ACTIVE_COLOR);
            }

        }
    }

    /**
     * Empty CustomBackStack hook; subclasses override it.
     */
    public void backPressed() {

    }

    /**
     * Maps BUTTON_RIGHT_1 to BUTTON_RIGHT_5 onto btn_right1 to btn_right5 and sets its visibility;
     * any other index, such as 0 or 6, returns null and changes nothing.
     */
    public View getRightSideButtonAtIndex(int index, boolean isVisible) {

        Button mReturnButton = null;
        switch (index) {
            case BUTTON_RIGHT_1:

                new RuntimeException(
                        "You need to call showInfoButton() to access this button");
                mReturnButton = btn_right1;
                break;
            case BUTTON_RIGHT_2:
                mReturnButton = btn_right2;
                break;
            case BUTTON_RIGHT_3:
                mReturnButton = btn_right3;
                break;
            case BUTTON_RIGHT_4:
                mReturnButton = btn_right4;
                break;
            case BUTTON_RIGHT_5:
                mReturnButton = btn_right5;
                break;
            default:
                break;
        }

        if (mReturnButton != null) {
            if (isVisible) {
                mReturnButton.setVisibility(View.VISIBLE);
            } else {
                mReturnButton.setVisibility(View.GONE);
            }
        }
        return mReturnButton;
    }

    /**
     * Same mapping for the left side: 1 is the menu button, 2 the back button, 3 the color swatch;
     * any other index returns null.
     */
    public View getLeftSideButtonAtIndex(int index, boolean isVisible) {
        View mReturnButton = null;
        switch (index) {
            case BUTTON_LEFT_1:
                new RuntimeException(
                        "You need to call showMenuButton() to access this button");
                mReturnButton = btn_Left1;
                break;
            case BUTTON_LEFT_2:

                new RuntimeException(
                        "You need to call showBackButton() to access this button");

                mReturnButton = btn_Left2;
                break;

            case BUTTON_LEFT_3:
                mReturnButton = btn_Left3;
                break;
            default:
                break;
        }
        if (mReturnButton != null) {
            if (isVisible) {
                mReturnButton.setVisibility(View.VISIBLE);
            } else {
                mReturnButton.setVisibility(View.GONE);
            }
        }
        return mReturnButton;

    }

    /**
     * Returns the button so callers can set it up further; GONE also frees its space in the
     * header.
     */
    public View showBackButton(boolean isVisible) {


        if (isVisible)
            btn_Left2.setVisibility(View.VISIBLE);
        else
            btn_Left2.setVisibility(View.GONE);

        return btn_Left2;
    }

    public View getBackButton() {
        return btn_Left2;
    }

    /**
     * showFirstScreenIfItIs uses this and showBackButton to show exactly one of the two left
     * buttons.
     */
    public View showMenuButton(boolean isVisible) {
        if (isVisible)
            btn_Left1.setVisibility(View.VISIBLE);
        else
            btn_Left1.setVisibility(View.GONE);

        return btn_Left1;
    }

    public View getMenuButton() {
        return btn_Left1;
    }

    /**
     * Only toggles btn_right1's visibility; clicking that button opens showHelpInfoDialog.
     */
    public View showInfoButton(boolean isVisible, String info) {


        if (isVisible)
            btn_right1.setVisibility(View.VISIBLE);
        else
            btn_right1.setVisibility(View.GONE);

        return

                btn_right1;
    }

    /**
     * A call while the box is already showing does nothing, so those messages are not shown and
     * the running timer is left alone.
     */
    public void showMessageBox(ArrayList<Message> messages) {

        if (mMessagesLayout.getVisibility() == View.GONE) {

            mMessagesLayout.showAnimationFromTop();

            MessagesAdapter mMessagesAdapter = new MessagesAdapter(
                    getActivity(), messages,
                    new MessagesAdapter.OnMessageListener() {

                        @Override
                        public void onMessageRemove(int totalMessages) {
                            // When the adapter reports no messages left, the box is hidden at once
                            // and the pending close task is dropped.
                            if (totalMessages == 0) {
                                mMessagesLayout.setVisibility(View.GONE);

                                timer.cancel();
                                timer.purge();

                            }

                        }
                    });
            lvMessages.setAdapter(mMessagesAdapter);


            // A fresh Timer is needed, since the previous one may have been cancelled and would
            // throw on schedule. The old one is cancelled first, so its thread ends.
            timer.cancel();
            timer = new Timer();
            // The box closes 3000 ms after opening, however many messages remain.
            timer.schedule(new CloseMsgBoxTimerTask(),
                    3000L);


        }
    }

    /**
     * Runs on the Timer's background thread, so the view change is posted to the UI thread.
     */
    public class CloseMsgBoxTimerTask extends TimerTask {

        @Override
        public void run() {

            // getActivity() is null once the fragment is detached; the resulting
            // NullPointerException is caught and printed instead of ending the timer thread.
            try {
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
     * Starts the closing animation only; the list adapter is left in place.
     */
    public void hideMessageBox() {
        mMessagesLayout.showAnimationFromBottom();
    }

    /**
     * Reads the controller's flag; usable only after getContainerView has created the controller.
     */
    public boolean isSideMenuOn() {
        return mSlidingMenuController.menuOut;
    }


    /**
     * Picks the help title and body key from the concrete screen type; the first matching
     * instanceof wins, and a screen not listed gets no dialog.
     */
    private void showHelpInfoDialog() {
        Intent intent = new Intent(getActivity(), InfoDialogActivity.class);
        intent.putExtra("help_info_flag", Boolean.TRUE);
        if (this instanceof CapsureDeviceColorSelectionFragment) {

            intent.putExtra("dialog_title_text", getString(R.string.capsure_help_info_title));
            intent.putExtra("dialog_body_text", "color_reader");
            startActivity(intent);
        } else if (this instanceof ColorInfoFragment) {

            intent.putExtra("dialog_title_text", getString(R.string.color_info_help_info_title));
            intent.putExtra("dialog_body_text", "color_info");
            startActivity(intent);
        } else if (this instanceof SearchByFandeckFragment) {

            intent.putExtra("dialog_title_text", getString(R.string.search_by_fendeck_help_info_title));
            intent.putExtra("dialog_body_text", "search_by_fandeck");
            startActivity(intent);
        } else if (this instanceof SelectAnotherFandeckFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.select_another_fendeck_help_info_title));
            intent.putExtra("dialog_body_text", "select_another_fandeck");
            startActivity(intent);
        } else if (this instanceof FavouritesPalettesFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.favourite_pallate_help_info_title));
            intent.putExtra("dialog_body_text", "favorite_pallete");
            startActivity(intent);
        } else if (this instanceof PalleteColorListFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.pallate_list_colour_help_info_title));
            intent.putExtra("dialog_body_text", "favorite_pallete_colors");
            startActivity(intent);
        } else if (this instanceof HarmonyFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.harmony_help_info_title));
            intent.putExtra("dialog_body_text", "harmony");
            startActivity(intent);
        } else if (this instanceof SearchByColorFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.search_by_color_help_info_title));
            intent.putExtra("dialog_body_text", "search_by_color");
            startActivity(intent);
        } else if (this instanceof SearchByColorResultFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.search_by_colour_result_help_info_title));
            intent.putExtra("dialog_body_text", "search_by_color_result");
            startActivity(intent);
        } else if (this instanceof InspirationPicturesFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.inspiration_help_info_title));
            intent.putExtra("dialog_body_text", "inspiration");
            startActivity(intent);
        } else if (this instanceof PinPoint_Dominant_Fragment) {
            intent.putExtra("dialog_title_text", getString(R.string.pinpoint_dominant_help_info_title));
            intent.putExtra("dialog_body_text", "pinpoint_dominant");
            startActivity(intent);
        } else if (this instanceof PremaskFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.premask_help_info_title));
            intent.putExtra("dialog_body_text", "premasked");
            startActivity(intent);
        } else if (this instanceof ShareSocialMediaFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.social_media_share_help_info_title));
            intent.putExtra("dialog_body_text", "share_to_media");
            startActivity(intent);
        } else if (this instanceof ColorReplaceFragment) {
            intent.putExtra("dialog_title_text", getString(R.string.color_replace_help_info_title));
            intent.putExtra("dialog_body_text", "color_replace");
            startActivity(intent);
        }

    }

    /**
     * Only a successful picker result updates the swatch; other request codes and cancelled
     * results stop after the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_ACTIVE_COLOR && resultCode == Activity.RESULT_OK) {
            // User has selected the new active color.
            ColorPicker color = CommonUtils.getActiveColor(getActivity());
            System.out.println("Active color is changed : " + color.color_name);
            ((SingleColorView) btn_Left3).setColorForView(0xFF000000 | color.color_value);
        }
    }

    /**
     * PinPoint_Dominant_Fragment's controller is told first; then the content is disabled while
     * the menu is out and enabled again when it closes.
     */
    @Override
    public void onMenuButtonClick(boolean isMenuOut) {
        if (this instanceof PinPoint_Dominant_Fragment) {
            PinPoint_Dominant_Fragment pinPointDominantFragment = (PinPoint_Dominant_Fragment) this;
            pinPointDominantFragment.mPinPoint_Dominant_Fragment_Controller.menuButtonClicked(isMenuOut);
        }

        if (isMenuOut) {
            CommonUtils.disableEnableControls(false, mContentContainer);
        } else {
            CommonUtils.disableEnableControls(true, mContentContainer);
        }

    }

    /**
     * isShow is unboxed, so passing null throws NullPointerException.
     */
    public void showBrandingLogo(Boolean isShow) {
        if (isShow) {
            mBrandingLogoLayout.setVisibility(View.VISIBLE);
        } else {
            mBrandingLogoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares two string resources; when they differ nothing changes, because this method only
     * ever shows the logo.
     */
    public void showBrandingLogIfRequired() {
        if (this.getActivity().getString(R.string.show_branding_logo).equals(this.getActivity().getString(R.string.show_branding_on))) {
            showBrandingLogo(Boolean.TRUE);
        }
    }

}
