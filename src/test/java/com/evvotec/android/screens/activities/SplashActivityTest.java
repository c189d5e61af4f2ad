package com.evvotec.android.screens.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startWithoutKeyOpensSerialKeyScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(SerialKeyActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1111, next.requestCode);
	}
}
