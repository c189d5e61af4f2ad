/*
 * Hosts one main fragment inside a freshly set base layout: addFragment applies the stored
 * brightness preference, starts the BugSenseHandler session, then replaces the root container's
 * content with the fragment. onNewIntent merges a later intent's extras into the starting intent,
 * so later getIntent() readers see them.
 */
package com.evvotec.android.screens.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.bugsense.trace.BugSenseHandler;
import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;

public class BaseActivity extends FragmentActivity {

    private String TAG = BaseActivity.class.getSimpleName();
    public Fragment myMainFragment;

    /**
     * Every call sets a new content view, so the previous view tree is discarded before the
     * transaction runs.
     */
    public void addFragment(Fragment fragment, String... TAG) {

        changeBrightness();

        // BugSense start session
        BugSenseHandler.initAndStartSession(BaseActivity.this, AppConstant.BUGSENSE_APP_KEY);

        ViewGroup parentLayout = (ViewGroup) View.inflate(this, R.layout.base_activity_layout, null);
        setContentView(parentLayout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // TAG here is the varargs parameter, which hides the field; only TAG[0] is used, and a
        // call with no tag passes an empty array, so the untagged replace runs.
        if (TAG != null && TAG.length > 0) {
            LoggingFunctions.printLogE("TAG", TAG[0]);
            transaction.replace(R.id.base_activity_layout_root, fragment,
                    TAG[0]);
        } else {
            LoggingFunctions.printLogE("TAG", "null");
            transaction.replace(R.id.base_activity_layout_root, fragment);
        }

        myMainFragment = fragment;
        // commit() throws IllegalStateException once the activity has saved its state;
        // removeFragment uses commitAllowingStateLoss instead.
        transaction.commit();
    }

    /**
     * Removes the given fragment from the activity's fragment manager
     *
     * @param mFragment
     */
    public static void removeFragment(FragmentActivity activity, Fragment mFragment) {


        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        mFragmentTransaction.remove(mFragment);
        mFragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Extras with the same key, such as screen_mode, overwrite the old values; other extras
        // stay.
        if(intent.getExtras()!=null)
        getIntent().putExtras(intent.getExtras());


    }

    private void changeBrightness() {


        boolean fullBrightness = UserSharedPreferences.getInstance(
                getApplicationContext()).getBoolean(
                UserSharedPreferences.KEY_FULL_BRIGHTNESS);

        // Only raises brightness; a false preference leaves the window as it is.
        if (fullBrightness)
            CommonUtils.makeFullBrightness(this);

    }
}
