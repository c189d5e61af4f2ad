/*
 * Opens InfoDialogActivity with help extras and checks that it shows the title, hides the plain
 * body text in favour of a web view loading the named help asset, and finishes when its close
 * button is pressed.
 */
package com.evvotec.android.screens.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoDialogActivityTest {

	@Test
	public void showsTitleAndHelpPageThenCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the extras the colour grid passes for its start-up help
		Intent intent = new Intent(app, InfoDialogActivity.class).putExtra("dialog_title_text", app.getString(R.string.info_dialog_app_statup_title))
				.putExtra("dialog_body_text", "app_startup").putExtra("help_info_flag", Boolean.TRUE);
		InfoDialogActivity dialog = Robolectric.buildActivity(InfoDialogActivity.class, intent).setup().get();
		Ui.shot(dialog, "info-dialog");
		// The title comes straight from the dialog_title_text extra.
		assertEquals(app.getString(R.string.info_dialog_app_statup_title), ((TextView) dialog.findViewById(R.id.info_dialog_title_view)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.info_dialog_body_text_view).getVisibility());
		// Robolectric's WebView shadow records the requested URL without loading it.
		String page = shadowOf((WebView) dialog.findViewById(R.id.help_info_web_view)).getLastLoadedUrl();
		// The body text app_startup becomes the asset URL help/app_startup.html.
		assertEquals("file:///android_asset/help/app_startup.html", page);
		// read returns −1 on an empty stream, so a result of 0 or more proves the page exists and
		// holds at least one byte.
		assertTrue(app.getAssets().open(page.substring("file:///android_asset/".length())).read() >= 0);

		dialog.findViewById(R.id.info_dialog_close_btn_view).performClick();
		// The close button must finish the activity.
		assertTrue(dialog.isFinishing());
	}
}
