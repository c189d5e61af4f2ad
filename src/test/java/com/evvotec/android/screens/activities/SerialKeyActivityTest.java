/*
 * Tests the serial-key screen. A typed key goes to the stub licence server and comes back refused,
 * leaving the screen open and the stored key flag off. An empty key is refused at once without any
 * request. The link text opens the key page through an ACTION_VIEW intent.
 */
package com.evvotec.android.screens.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.customviews.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The serial-key screen against the stub licence server, which refuses every key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SerialKeyActivityTest {

	/** Types a key and presses Go; returns the screen's "incorrect serial key" text. */
	private static String sendKey(SerialKeyActivity screen, String text) {
		// sendKey fires the GO editor action as the keyboard would; it returns the expected
		// refusal text, whatever was typed, for the caller to compare with the dialog.
		EditText key = (EditText) screen.findViewById(R.id.serial_key_view_input_et);
		key.setText(text);
		key.onEditorAction(EditorInfo.IME_ACTION_GO);
		return screen.getString(R.string.alert_incorrect_serial_key);
	}

	private static String message() {
		return ((TextView) Ui.showingDialog().findViewById(R.id.alert_message)).getText().toString();
	}

	@Test
	public void typedKeyIsRefusedAndTheScreenStays() throws Exception {
		// Only this test starts the stub server; the empty-key test must not need it.
		StubServer.start();
		SerialKeyActivity screen = Robolectric.buildActivity(SerialKeyActivity.class).setup().get();
		String refused = sendKey(screen, "ABCD-1234");
		// The refusal arrives asynchronously, so the test waits up to 10 seconds for the alert
		// dialog.
		Ui.idleUntil(() -> Ui.showingDialog() instanceof CustomAlertDialog, 10000);
		assertEquals(refused, message());
		Ui.shot(screen, "serial-key-refused");
		assertFalse(screen.isFinishing());
		// A refused key must leave IS_SERIAL_KEY_ADDED false.
		assertFalse(UserSharedPreferences.getInstance(screen).getBoolean(UserSharedPreferences.IS_SERIAL_KEY_ADDED));

		screen.findViewById(R.id.serial_key_view_link_textView).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The link opens AppConstant.serialKeyURL in a viewer.
		assertEquals(AppConstant.serialKeyURL, page.getDataString());
	}

	@Test
	public void emptyKeyIsRejectedWithoutAsking() {
		SerialKeyActivity screen = Robolectric.buildActivity(SerialKeyActivity.class).setup().get();
		String refused = sendKey(screen, "");
		// shown at once, and the only dialog: no progress, so nothing was sent
		assertEquals(refused, message());
		// A request would first show a progress dialog, making two shown dialogs, so exactly one
		// proves none was sent.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
