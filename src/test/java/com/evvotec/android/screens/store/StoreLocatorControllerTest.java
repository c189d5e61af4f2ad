/*
 * Robolectric tests of the store locator map run against the stub server, with the platform
 * geocoder shadowed by ShadowPlaces so that only London can be found. open() builds the activity
 * and keeps it and its main fragment in fields. pins() and camera() read the map's markers and
 * camera by reflection. tap() turns a latitude and longitude into a touch on the map view, fix()
 * delivers a position fix, and search() submits a place name. Results are awaited by polling with
 * timeouts.
 */
package com.evvotec.android.screens.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.Ui;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.screens.activities.ShareDialogActivityTest;
import com.evvotec.android.screens.activities.StoreLocatorActivity;
import com.evvotec.android.screens.common.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StoreLocatorControllerTest.ShadowPlaces.class)
public class StoreLocatorControllerTest {

	/** The geocoder's places: "London" is found (two address lines: the town zoom), anything else is not. */
	@Implements(Geocoder.class)
	public static class ShadowPlaces {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// The count argument is ignored and the match ignores case, so LONDON is found too. An
			// empty list stands for a place that was not found.
			if (!name.equalsIgnoreCase("London")) {
				return new ArrayList<Address>();
			}
			Address london = new Address(Locale.UK);
			london.setAddressLine(0, "London");
			london.setAddressLine(1, "United Kingdom");
			london.setLatitude(51.5074);
			london.setLongitude(-0.1278);
			return Collections.singletonList(london);
		}
	}

	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	private StoreLocatorActivity activity;
	private StoreLocatorFragment fragment;

	/** Opens the locator as the side menu does. */
	private void open() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, StoreLocatorActivity.class).putExtra("screen_mode", 2).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity = Robolectric.buildActivity(StoreLocatorActivity.class, intent).setup().visible().get();
		fragment = (StoreLocatorFragment) activity.myMainFragment;
	}

	/** The titles of the pins on the map. */
	private TreeSet<String> pins() {
		TreeSet<String> titles = new TreeSet<String>();
		// Titles go into a sorted set, so pin order and repeated titles do not affect the
		// comparison with the expected pins.
		for (Marker m : ReflectionHelpers.<List<Marker>>getField(fragment.getMap(), "mMarkers")) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private void waitForPins(String... titles) {
		TreeSet<String> expected = new TreeSet<String>(Arrays.asList(titles));
		// Waits until the pin set equals the expected one exactly, so extra pins, such as stores
		// left from another region, keep it waiting.
		Ui.idleUntil(() -> pins().equals(expected), 10000);
	}

	private static double merc(double lat) {
		// Mercator y for a latitude, ln(tan(π/4 + φ/2)). It is 0 at the equator and grows faster
		// towards the poles, as the map stretches latitudes.
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	/** A finger tap on the map where the point shows (just above it, on its pin). */
	private void tap(double lat, double lon) {
		View map = fragment.mapView;
		LatLngBounds b = fragment.getMap().getProjection().getVisibleRegion().latLngBounds;
		// Longitude maps linearly across the visible bounds: a point midway between the west and
		// east edges lands at half the map's width.
		float x = (float) ((lon - b.southwest.longitude) / (b.northeast.longitude - b.southwest.longitude) * map.getWidth());
		// On screen, latitude is linear only in Mercator y, so the distance from the north edge is
		// measured in that space. Lifting the touch 4 pixels puts it on the pin drawn above its
		// point.
		float y = (float) ((merc(b.northeast.latitude) - merc(lat)) / (merc(b.northeast.latitude) - merc(b.southwest.latitude)) * map.getHeight()) - 4;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Ui.idleUntil(() -> true, 0);
	}

	/** The device's position fix arriving. */
	private void fix(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// Robolectric hands the fix to the listeners registered with the location service, as if
		// the device had moved.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private void search(String place) {
		EditText search = (EditText) activity.findViewById(R.id.search_store_edit_text);
		search.setText(place);
		// Fires the field's editor action as the keyboard's search key would, without any typing.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private String toast() {
		// Returns as soon as any toast exists, so callers reset toasts first to avoid reading an
		// earlier one.
		Ui.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pinsForTwoRegionsStoreDialogAndDirections() {
		open();
		waitForPins("Canal Paints", "Harbour Decor", "Museum Colours");
		Ui.shot(activity, "store-amsterdam");

		activity.findViewById(R.id.current_location_btn).performClick();
		fix(52.3676, 4.9041);
		String you = activity.getString(R.string.current_location);
		waitForPins("Canal Paints", "Harbour Decor", "Museum Colours", you);

		tap(52.3600, 4.8800);
		Ui.shot(activity, "store-info-window");
		((View) activity.findViewById(R.id.store_name_view).getParent()).performClick();
		View dialog = Ui.showingDialog().getWindow().getDecorView();
		Ui.shot(activity, "store-dialog");
		assertEquals("+31 20 555 0102", ((TextView) dialog.findViewById(R.id.store_dialog_phone_view)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.info_phone_layout).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.info_email_layout).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.info_internate_layout).getVisibility());
		dialog.findViewById(R.id.store_dialog_direction_btn_view).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The start is the fix, and the destination is the tapped store at 52.3600, 4.8800,
		// written without trailing zeros.
		assertEquals("http://maps.google.com/maps?saddr=52.3676,4.9041&daddr=52.36,4.88", directions.getDataString());

		// a place search right after a pin tap still fetches the new place's stores
		search("London");
		// The Amsterdam stores are gone, the current-location pin stays, and the searched place
		// gets its own pin titled London.
		waitForPins("Camden Paint House", "Greenwich Colour Shop", "London", you);
		Ui.shot(activity, "store-london");
	}

	@Test
	public void directionsWaitForAFixUnknownPlaceAndFailedFetch() throws Exception {
		open();
		waitForPins("Canal Paints", "Harbour Decor", "Museum Colours");
		tap(52.3890, 4.9100);
		((View) activity.findViewById(R.id.store_name_view).getParent()).performClick();
		Ui.showingDialog().findViewById(R.id.store_dialog_direction_btn_view).performClick();
		// no position yet: the progress bar shows until the first fix, which opens directions from there
		assertTrue(Ui.showingDialog() instanceof ProgressDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
		fix(52.3676, 4.9041);
		Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
		// The fix that arrived is the start, and the store tapped at 52.3890, 4.9100 appears as
		// 52.389,4.91.
		assertEquals("http://maps.google.com/maps?saddr=52.3676,4.9041&daddr=52.389,4.91", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(Ui.showingDialog());

		ShadowToast.reset();
		search("Atlantis");
		assertEquals(activity.getString(R.string.location_not_found), toast());

		// The server, without its data, answers no store request (the server may run in another
		// Robolectric sandbox of this JVM, out of this one's reach to stop).
		String data = System.getProperty("stubserver.data");
		// Pointing the server's data at a folder without store data makes the next fetch fail. The
		// old value is restored in finally, or cleared if there was none, so later tests see the
		// server as before.
		System.setProperty("stubserver.data", "target/store-no-data");
		try {
			ShadowToast.reset();
			search("London");
			assertEquals(activity.getString(R.string.failed_to_fetch_stores), toast());
			ShareDialogActivityTest.shotWithToast(activity, "store-fetch-failed");
			// A failed fetch leaves the map with no pins at all, not even the searched place or
			// the current location from the earlier fix.
			assertEquals(Collections.emptySet(), pins());
		} finally {
			if (data == null) {
				System.clearProperty("stubserver.data");
			} else {
				System.setProperty("stubserver.data", data);
			}
		}
	}

	private LatLng camera() {
		// Reads the camera's target from the map object's mCamera field.
		return ReflectionHelpers.<CameraPosition>getField(fragment.getMap(), "mCamera").target;
	}

	/** The current-location button centres the map on the user after a pan, at the new fix; no place to focus on keeps the camera. */
	@Test
	public void currentLocationButtonCentresOnEachFix() {
		open();
		View button = activity.findViewById(R.id.current_location_btn);
		button.performClick();
		fix(52.3676, 4.9041);
		// The comparison is exact, so the camera target must carry the fix's latitude unchanged.
		Ui.idleUntil(() -> camera().latitude == 52.3676, 5000);
		// Panning to London at zoom 11 moves the camera away, so the next centring can only come
		// from the button and the second fix.
		fragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5074, -0.1278), 11));
		button.performClick();
		fix(52.3702, 4.8952);
		Ui.idleUntil(() -> camera().latitude == 52.3702 && camera().longitude == 4.8952, 5000);

		fragment.storeLocatorController.focusMapCameraOn(new ArrayList<LatLng>());
		// An empty list gives nothing to focus on, so the camera stays on the second fix; the
		// assertion allows no difference.
		assertEquals(52.3702, camera().latitude, 0);
	}

	/** The locator taken off its activity while its store fetch waits: the fetch ends quietly and the fragment manager lets go of it. */
	@Test
	public void removedLocatorEndsItsFetchQuietly() {
		open();
		// A showing progress dialog is taken as the sign that the store fetch is under way.
		Ui.idleUntil(() -> Ui.showingDialog() instanceof ProgressDialog, 2000);
		// The fragment is removed in the middle of the fetch, and the next wait holds until it is
		// detached from the activity.
		BaseActivity.removeFragment(activity, fragment);
		Ui.idleUntil(() -> fragment.getActivity() == null, 2000);
		// After removal, the fragment must not remain among the fragment manager's back stack
		// change listeners.
		assertFalse(ReflectionHelpers.<List<?>>getField(activity.getSupportFragmentManager(), "mBackStackChangeListeners").contains(fragment));
		// The test passes only if the static progress dialog is cleared within 5 seconds, meaning
		// the fetch ended after the fragment was gone.
		Ui.idleUntil(() -> ReflectionHelpers.getStaticField(CustomProgressbar.class, "progressDialog") == null, 5000);
	}
}
