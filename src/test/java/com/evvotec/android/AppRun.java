package com.evvotec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvotec.android.customviews.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test run): starts the stub server, then the manifest's launcher
 * activity as the system would, follows each activity it opens and takes a screenshot of each screen
 * (target/screens/run-*.png). On the serial-key screen it types a key, which the licence server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		for (int step = 1; activity != null; step++) {
			Ui.shot(activity, "run-" + step + "-" + activity.getClass().getSimpleName());
			if (activity.findViewById(R.id.serial_key_view_input_et) != null) {
				EditText key = (EditText) activity.findViewById(R.id.serial_key_view_input_et);
				key.setText("ABCD-1234");
				key.onEditorAction(EditorInfo.IME_ACTION_GO);
				Ui.idleUntil(() -> Ui.showingDialog() instanceof CustomAlertDialog, 10000);
				Ui.shot(activity, "run-" + step + "-" + activity.getClass().getSimpleName() + "-key-refused");
				return;
			}
			Activity current = activity;
			ShadowActivity shadow = shadowOf(current);
			Ui.idleUntil(() -> shadow.peekNextStartedActivity() != null || current.isFinishing(), 20000);
			Intent next = shadow.getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}
}
