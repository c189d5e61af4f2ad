/*
 * Checks the shared behaviour of the base screen classes through SearchByColorActivity: the back
 * key, removing a screen, and the message box. Screen mode 2 shows the menu screen, which asks
 * before closing, while mode 1 closes at once. Both helpers idle the main thread after acting, so
 * dialogs and fragment transactions have run before the assertions.
 */
package com.evvotec.android.screens.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.android.LocalStorage.UserSharedPreferences;
import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.customviews.colorreplace.FloodFillColorReplace;
import com.evvotec.android.database.client.ColorDBHelper;
import com.evvotec.android.screens.activities.SearchByColorActivity;
import com.evvotec.android.screens.common.beans.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseFragmentTest {

	@Before
	public void deploy() {
		ColorDBHelper.deployDatabase(RuntimeEnvironment.getApplication());
	}

	private static SearchByColorActivity open(int screenMode) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchByColorActivity.class).putExtra("screen_mode", screenMode);
		// visible() attaches the window, so the dialogs and the message box can be found and
		// drawn.
		SearchByColorActivity a = Robolectric.buildActivity(SearchByColorActivity.class, in).setup().visible().get();
		Ui.idleUntil(() -> true, 0);
		return a;
	}

	private static void back(SearchByColorActivity a) {
		// Down and up are both sent, since an Android activity acts on the back key at the key-up
		// that follows a tracked key-down.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Ui.idleUntil(() -> true, 0);
	}

	@Test
	public void backOnMenuScreenAsksBeforeClosing() throws Exception {
		SearchByColorActivity a = open(2);
		UserSharedPreferences prefs = UserSharedPreferences.getInstance(a);
		// The active colour and a Twitter token are seeded so that closing can be seen to clear
		// the first and keep the second.
		prefs.putString(UserSharedPreferences.KEY_ACTIVE_COLOR, "{}");
		prefs.putString(UserSharedPreferences.TWITTER_ACCESS_TOKEN, "kept");
		// An image file under the flood-fill folder must survive a cancelled close and be gone
		// after a confirmed one.
		File temp = new File(FloodFillColorReplace.pathToImage);
		assertTrue(temp.mkdirs() || temp.isDirectory());
		File image = new File(temp, "flood.png");
		assertTrue(image.createNewFile());

		back(a);
		Dialog question = Ui.showingDialog();
		assertEquals(a.getString(R.string.alert_close_applicaton), ((TextView) question.findViewById(R.id.alert_message)).getText().toString());
		assertFalse(a.isFinishing());
		Ui.shot(a, "close-app-question");
		question.findViewById(R.id.alert_button_negative).performClick();
		Ui.idleUntil(() -> Ui.showingDialog() == null, 2000);
		assertFalse(a.isFinishing());
		assertTrue(image.exists());

		back(a);
		Ui.showingDialog().findViewById(R.id.alert_button_positive).performClick();
		assertTrue(a.isFinishing());
		assertEquals("", prefs.getString(UserSharedPreferences.KEY_ACTIVE_COLOR));
		assertEquals("kept", prefs.getString(UserSharedPreferences.TWITTER_ACCESS_TOKEN));
		assertFalse(image.exists());

		// Mode 1, the picker mode the header swatch starts, closes on back without asking.
		SearchByColorActivity picker = open(1);
		back(picker);
		assertNull(Ui.showingDialog());
		assertTrue(picker.isFinishing());
	}

	/** A screen taken off its activity no longer hangs on the fragment manager's back-stack listeners. */
	@Test
	public void removedScreenLeavesTheBackStackListeners() {
		SearchByColorActivity a = open(2);
		Fragment screen = a.myMainFragment;
		BaseActivity.removeFragment(a, screen);
		Ui.idleUntil(() -> screen.getActivity() == null, 2000);
		// The listener list is read by reflection under the support library's private field name,
		// so the test breaks if that name differs.
		assertFalse(ReflectionHelpers.<List<?>>getField(a.getSupportFragmentManager(), "mBackStackChangeListeners").contains(screen));
	}

	private static Message message(String line1, String line2) {
		Message m = new Message();
		m.message1 = line1;
		m.message2 = line2;
		return m;
	}

	@Test
	public void messageBoxShowsDeletesAndHidesItself() {
		SearchByColorActivity a = open(2);
		BaseFragment screen = (BaseFragment) a.myMainFragment;
		View box = a.findViewById(R.id.base_layout_messagebox);
		ListView list = (ListView) box.findViewById(R.id.base_layout_messages_lv);
		ArrayList<Message> messages = new ArrayList<Message>();
		messages.add(message("Colour added to the palette.", "Poppy Red CC-101"));
		messages.add(message("No colour found.", null));
		// Taken before showing, so the later check can prove the box stayed up for at least 3000
		// ms.
		long shown = System.currentTimeMillis();
		screen.showMessageBox(messages);
		Ui.frames(a, 600);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(2, list.getChildCount());
		// The second message has no second line, so its second text view is hidden rather than
		// left empty.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.message_box_item_message2_tv).getVisibility());
		Ui.shot(a, "message-box");
		list.getChildAt(0).findViewById(R.id.message_box_item_delete_iv).performClick();
		Ui.frames(a, 100);
		assertEquals(1, list.getChildCount());
		assertEquals("No colour found.", ((TextView) list.getChildAt(0).findViewById(R.id.message_box_item_message1_tv)).getText().toString());
		Ui.idleUntil(() -> box.getVisibility() == View.GONE, 6000);
		assertTrue(System.currentTimeMillis() - shown >= 3000);

		// The same list goes in again and shows one row, so the earlier delete took the first
		// message out of it.
		screen.showMessageBox(messages);
		Ui.frames(a, 100);
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).findViewById(R.id.message_box_item_delete_iv).performClick();
		// Deleting the last message hides the box at once, with no frames or waiting.
		assertEquals(View.GONE, box.getVisibility());
	}
}
