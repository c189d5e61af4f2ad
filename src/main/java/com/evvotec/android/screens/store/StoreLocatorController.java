/*
 * Shows stores on a Google map and lets the user search for places and get directions to a store.
 * Each camera change clears the map and restarts a one-second timer. When the timer fires,
 * GetLocationsTask posts the visible bounding box to the store service and parses the XML reply
 * into Store objects; onPostExecute then keeps them in mStores and redraws the pins through
 * addMarkerToMap. A marker tap detaches the camera listener so the info window can open without a
 * refetch, and a map tap or a finished place search attaches it again. The store dialog's
 * direction button needs a location fix, taken from currentLocation or requested from
 * LocationManager and handled in onLocationChanged.
 */
package com.evvotec.android.screens.store;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.evvotec.android.R;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.Utils.MyLocation;
import com.evvotec.android.Webservice.ResponseBean.Store;
import com.evvotec.android.Webservice.StoreLocationsParser;
import com.evvotec.android.application.WhiteLabelApplication;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomEditText;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.screens.common.BaseMapController;
import com.evvotec.android.screens.common.BaseMapFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;

/**
 * The same instance serves as the map's camera listener, the search field's editor-action
 * listener, the LocationManager listener and the MyLocation callback.
 */
public class StoreLocatorController extends BaseMapController implements GoogleMap.OnCameraChangeListener,
		TextView.OnEditorActionListener, LocationListener, MyLocation.LocationResult {

	/**
	 * Zoom used when centring on the default point or on a current-location fix.
	 */
	private static final int LOCATE_CITY_ZOOM = 11;
	private static final double default_lat = 52.3730556;
	private static final double default_lng = 4.8922222;

	private CustomEditText mSearchStoreEditText;
	private StoreLocatorFragment storeLocatorFragment;
	private CustomButton mCurrentLocationBtn;
    
	private Store mCurrentStore;
	/**
	 * Set when the direction button is tapped and cleared once directions open; onLocationChanged
	 * opens directions only while it is true.
	 */
	private Boolean dialogFlagClick = false;
	private LocationManager locationManager;
	/**
	 * Holds the fix accepted by gotLocation; while non-null, later fixes are ignored. The
	 * current-location button clears it, so the next fix is taken again.
	 */
	Location currentLocation;
	/**
	 * Place found by the name search, with the searched text as its provider name; cleared when
	 * the search field is submitted empty or by a key event.
	 */
	Location searchedLocation;
	WhiteLabelApplication app;
	MyLocation myLocation;
	CustomAlertDialog dialog;
	/**
	 * Debounce timer for store fetches; onCameraChange cancels it and makes a new one on each
	 * change, because a cancelled java.util.Timer cannot schedule again.
	 */
	Timer timer = new Timer();
    
	/**
	 * Stores from the latest successful fetch; onInfoWindowClick looks stores up here by marker
	 * title.
	 */
	private Collection<Store> mStores;
    
    public StoreLocatorController(BaseMapFragment fragment) {
		super(fragment);
		app = (WhiteLabelApplication) fragment.getActivity().getApplication();
		myLocation = new MyLocation();
		// The camera starts at the fixed default point until a location fix or a search moves it.
		setDefaultLocation();
	}
    
    @Override
	public void beforeInitialize(BaseMapFragment fragment) {
		storeLocatorFragment = (StoreLocatorFragment) fragment;
		// The adapter is built before setUpMap runs, and its constructor reads
		// storeLocatorFragment, so the assignment on the line above must come first.
		super.setUpMap(fragment, this, new CustomInfoWindowAdapter());
		locationManager = (LocationManager) storeLocatorFragment.getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// Drops any location updates still registered for this listener.
		locationManager.removeUpdates(this);
    }

    @Override
	public void initViews(BaseMapFragment fragment) {
    	
		mSearchStoreEditText = (CustomEditText) storeLocatorFragment.mRoot.findViewById(R.id.search_store_edit_text);
		mSearchStoreEditText.setOnEditorActionListener(this);
		
		mCurrentLocationBtn = (CustomButton) storeLocatorFragment.mRoot
				.findViewById(R.id.current_location_btn);
    }
    
    @Override
	public void initListeners() {
    	// mMap may be null, so the map listeners are set only when it exists; the button listener
    	// is set either way.
    	if (mMap != null) {
    		mMap.setOnCameraChangeListener(this);
    		mMap.setOnMarkerClickListener(this);
    		mMap.setOnInfoWindowClickListener(this);
    	}
    	
	    mCurrentLocationBtn.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
    	if (v == mCurrentLocationBtn) {
	    	// to find my current location; the held fix is dropped so that the new one moves the camera
    		currentLocation = null;
    		getCurrentLocation(true);
    	}
    }
    
    @Override
    public boolean onMarkerClick(Marker marker) {
    	if (mMap != null) {
    		mMap.setOnCameraChangeListener(null);
    	}
        // Returning false keeps the map's default marker behaviour, which centres on the marker
        // and opens its info window; the camera listener was removed first so that this move does
        // not clear the map and start a fetch.
        return false;
    }
    
    /**
     * Shows the detail dialog for the store whose marker info window was tapped.
     */
    @Override
	public void onInfoWindowClick(Marker marker) {

		 // A new dialog is built on every tap and replaces the field that the close button's
		 // listener reads.
		 dialog = new CustomAlertDialog(
				storeLocatorFragment.getActivity(),
				R.layout.store_detail_info_dialog_layout);

		if (mStores != null) {
			for (Store store : mStores) {
				// Stores are matched to the marker by company name, ignoring case, and the first
				// match wins, so two stores with the same name both show the first one's details;
				// with no match the dialog is not shown and mCurrentStore keeps its previous
				// value.
				if (store.getCompanyName().equalsIgnoreCase(marker.getTitle())) {
					initialiseDialogView(store, dialog);
					mCurrentStore = store;
					dialog.show();
					break;
				}
			}
		}
		
		// The buttons are wired whether or not a store matched.
		CustomButton directionBtn = (CustomButton) dialog
				.findViewById(R.id.store_dialog_direction_btn_view);
		directionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogFlagClick = true;
				dialog.dismiss();
				// Directions run from the current location to the store. Without a known location
				// the progress bar shows and the controller asks for fixes; onLocationChanged opens
				// the directions when one arrives.
				if (currentLocation != null) {
					// open directions in the maps app
					String geoURL = "http://maps.google.com/maps?saddr="
							+ currentLocation.getLatitude() + ","
							+ currentLocation.getLongitude() + "&daddr="
							+ mCurrentStore.getLatitude() + ","
							+ mCurrentStore.getLongitude();

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(geoURL));
					storeLocatorFragment.startActivity(intent);
					
					dialogFlagClick = false;
				} else {
					LoggingFunctions.printLogE("WL", "Current Location is Null");
					CustomProgressbar.showProgressBar(storeLocatorFragment.getActivity(), false);
					// Both providers are asked, but onLocationChanged removes this listener on the
					// first fix from either one, so only one directions request follows.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, StoreLocatorController.this);
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, StoreLocatorController.this);
				}
			}
		});
		ImageView cancelBtn = (ImageView) dialog
				.findViewById(R.id.alert_dialog_close_btn_view);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
    }

    /**
     * re-enables the camera listener that a marker click switched off
     */
    @Override
	public void onMapClick(LatLng point) {
    	mMap.setOnCameraChangeListener(this);
    }
    
	public void menuButtonClicked(boolean isMenuOut) {
    	
    }

    /**
     * to set the default location
     */
    private void setDefaultLocation() {
    	mMap.moveCamera(CameraUpdateFactory
				   .newLatLngZoom(new LatLng(default_lat, default_lng), LOCATE_CITY_ZOOM));
    }
    
    public void setMapTransparent(ViewGroup group)
    {
    }
    
    /**
     * Resets each old store's marker icon before the collection is emptied; it runs just before
     * mStores is replaced by a new fetch.
     */
    private void clearStores() {
		if (mStores != null) {
			for (Store store : mStores) {
				store.markerIcon = null;
			}
			mStores.clear();
		}
	}
    
	/**
	 * Redraws the whole map from stores: mMap.clear removes every marker, including the
	 * current-location and searched pins, so those two are added again at the end. Any exception
	 * is caught and ignored, which leaves whatever markers were drawn up to that point.
	 */
	private void addMarkerToMap(Collection<Store> stores) {

		try {

			// clear previous markers
			mMap.clear();

			for (Store store : stores) {
				MarkerOptions markerOptions = new MarkerOptions();
	
				markerOptions.title(store.getCompanyName());
				// Each store gets its own descriptor from the same pin drawable, kept in
				// markerIcon until clearStores resets it.
				store.markerIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.pin);
				markerOptions.icon(store.markerIcon);
	
				LatLng latLng = new LatLng(store.getLatitude().floatValue(),
						store.getLongitude().floatValue());
				markerOptions.position(latLng);
				mMap.addMarker(markerOptions);
			}
			// keep it in mind for current location
			if (currentLocation != null) {
				addCurrentLocation(currentLocation);
			}
			// keep it in mind for searched location
			if (searchedLocation != null) {
				addSearchedLocation(searchedLocation);
			}
		} catch (Exception e) {
		}
	}

    /**
	 * method to show current location
	 * 
	 * @param location
	 */
	private void addCurrentLocation(Location location) {

		MarkerOptions markerOptions = new MarkerOptions();

		markerOptions.title(storeLocatorFragment.getResources()
				.getString(R.string.current_location));
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.pin_current_location));

		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		markerOptions.position(latLng);
		mMap.addMarker(markerOptions);
	}
	
	/**
	 * method to show searched location
	 * 
	 * @param location
	 */
	private void addSearchedLocation(Location location) {

		MarkerOptions markerOptions = new MarkerOptions();

		// The title is the Location's provider name, which SearchForLocationByName sets to the
		// searched text, so a search for a town shows that town's name in the pin's info window.
		markerOptions.title(location.getProvider());
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.pin_current_location));

		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		markerOptions.position(latLng);
		mMap.addMarker(markerOptions);
	}
    
	@Override
	public void onCameraChange(CameraPosition position) {
		// restart a one-second timer so stores are fetched only once the camera settles
		
		LoggingFunctions.printLogE("WL","StoreLocatorController - onCameraChange is called");
		
		// Markers are removed right away, before the fetch; they return only when GetLocationsTask
		// finishes and calls addMarkerToMap.
		mMap.clear();
		
		// The box comes from the view as shown now; for example, a view spanning latitudes 52.30
		// to 52.45 sends min_lat 52.30 and max_lat 52.45.
		VisibleRegion bounds = mMap.getProjection().getVisibleRegion();

		mMap.getUiSettings().setZoomControlsEnabled(true);

		final Double min_lat = bounds.latLngBounds.southwest.latitude;
		final Double min_lon = bounds.latLngBounds.southwest.longitude;
		final Double max_lat = bounds.latLngBounds.northeast.latitude;
		final Double max_lon = bounds.latLngBounds.northeast.longitude;

		// Cancelling the pending task collapses quick moves into one fetch: a move at 0 ms and
		// another at 600 ms fetch once, at 1600 ms, for the second view.
		timer.cancel();
		timer.purge();

		timer = new Timer();
		
		// The progress bar shows now and is hidden in GetLocationsTask.onPostExecute.
		CustomProgressbar.showProgressBar(storeLocatorFragment.getActivity(), false);
		
		// The TimerTask runs on the timer's own background thread and only starts
		// GetLocationsTask.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LoggingFunctions.printLogE("WL","Now GetLocationTask is called");
				new GetLocationsTask(min_lat, min_lon, max_lat, max_lon)
						.execute();
			}
		}, 1000);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// A null event means the call came from an IME action such as Done or Search, not a key
		// press, and non-empty text then starts a geocoder search. Empty text, or a key event,
		// clears the searched place and redraws the stores without its pin. Returning false leaves
		// the action unconsumed.
		if(v.getText().length() > 0 && event == null) {
			// search for searched location
			new SearchForLocationByName().execute(v.getText().toString().trim());
		} else {
			// if no name of location in text view
			searchedLocation = null;
			addMarkerToMap(mStores);
		}
		return false;
	}
	
	/**
	 * Fetches the stores inside one bounding box; a null result means the request or parse failed,
	 * or the fragment had no activity.
	 */
	private class GetLocationsTask extends AsyncTask<Void, Void, Collection<Store>> {

		private Double min_lat;
		private Double min_lon;
		private Double max_lat;
		private Double max_lon;

		public GetLocationsTask(Double min_lat, Double min_lon, Double max_lat,
				Double max_lon) {
			this.min_lat = min_lat;
			this.min_lon = min_lon;
			this.max_lat = max_lat;
			this.max_lon = max_lon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Collection<Store> doInBackground(Void... params) {
			publishProgress();
			
			Collection<Store> result = null;
			if (storeLocatorFragment != null  && storeLocatorFragment.getActivity() != null) {

				HttpPost httpPost = new HttpPost( storeLocatorFragment.getActivity().getResources()
						.getString(R.string.store_detail_url) );

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The app id and the four box edges go as URL-encoded form fields, for example
				// min_lat=52.3&max_lat=52.45.
				nameValuePairs.add(new BasicNameValuePair("appID", String.valueOf( storeLocatorFragment.getString(R.string.app_id) ) ));
				nameValuePairs.add(new BasicNameValuePair("min_lat", min_lat
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("min_lon", min_lon
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("max_lat", max_lat
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("max_lon", max_lon
						.toString()));

				try {
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
							nameValuePairs);
					httpPost.setEntity(ent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				InputStream in = null;
				try {
					// Any failure from here on, whether network or XML, is caught as Throwable and
					// leaves result null, which onPostExecute reports with a toast.
					HttpResponse response = httpClient.execute(httpPost);
					in = response.getEntity().getContent();
					SAXParserFactory saxParserFactory = SAXParserFactory
							.newInstance();
					saxParserFactory.setValidating(false);
					try {
						// A parser that does not know this feature throws
						// SAXNotRecognizedException, which is ignored so that parsing can go on.
						saxParserFactory
								.setFeature(
										"http://apache.org/xml/features/nonvalidating/load-external-dtd",
										false);
					} catch (SAXNotRecognizedException e) {
					}
					// do not resolve external entities
					try {
						saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
					}
					// Create the parser
					SAXParser parser = saxParserFactory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();

					// Create an instance of our handler to set as the content
					// handler on the xml reader
					StoreLocationsParser storeLocationsParser = new StoreLocationsParser();
					xmlReader.setContentHandler(storeLocationsParser);

					// Parse the XML and store the result
					xmlReader.parse(new InputSource(in));
					// StoreLocationsParser collects the stores as SAX events arrive, so getStores
					// is read only after parse returns.
					result = storeLocationsParser.getStores();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// The response stream is closed whether or not parsing worked; closeQuietly
					// accepts the null left when execute throws.
					IOUtils.closeQuietly(in);
				}

			} else {
				LoggingFunctions.printLogE("WL","StoreLocatorController GetLocationTask Fragment is null");
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Collection<Store> stores) {
			super.onPostExecute(stores);
			// The fragment may have detached while the fetch ran; then only the progress bar goes.
			if (storeLocatorFragment.getActivity() == null) {
				CustomProgressbar.hideProgressBar();
				return;
			}
			storeLocatorFragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CustomProgressbar.hideProgressBar();
				}
			});
			// A successful fetch replaces mStores wholesale, and an empty collection leaves no
			// store pins. A null result keeps the old stores in mStores, but the map was already
			// cleared in onCameraChange.
			if (stores != null) {
				clearStores();
				mStores = stores;
				addMarkerToMap(stores);
			} else {
				Toast.makeText(storeLocatorFragment.getActivity(),
						R.string.failed_to_fetch_stores, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates stop on the first fix, so each direction request uses one location.
		locationManager.removeUpdates(this);
		// A fix that arrives without a pending direction tap is dropped and does not update
		// currentLocation.
		if (dialogFlagClick && mCurrentStore != null) {
			// open directions in the maps app
			String geoURL = "http://maps.google.com/maps?saddr="
					+ location.getLatitude() + "," + location.getLongitude() + "&daddr="
					+ mCurrentStore.getLatitude() + ","
					+ mCurrentStore.getLongitude();

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(geoURL));
			storeLocatorFragment.startActivity(intent);
			dialogFlagClick = false;
			CustomProgressbar.hideProgressBar();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Fills the store dialog. A null text field keeps the layout's own text. An empty or null
	 * phone, email or internet value hides its row with INVISIBLE, which keeps the row's space.
	 */
	private void initialiseDialogView(Store store, CustomAlertDialog dialog) {
		
		 CustomTextView companyNameView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_company_name_view);
		 if (store.getCompanyName() != null) {
		 companyNameView.setText(store.getCompanyName());
		 }
		 
		 CustomTextView address1View = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_address1_view);
		 if (store.getAddress1() != null) {
		 address1View.setText(store.getAddress1());
		 }
		 CustomTextView address2View = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_address2_view);
		 if (store.getAddress2() != null) {
		 address2View.setText(store.getAddress2());
		 }
		 CustomTextView postalCodeView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_postal_code_view);
		 if (store.getPostalCode() != null) {
		 postalCodeView.setText(store.getPostalCode());
		 }
		 CustomTextView countryView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_country_view);
		 if (store.getCountry() != null) {
		 countryView.setText(store.getCountry());
		 }
		 CustomTextView cityView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_city_view);
		 if (store.getCity() != null) {
		 cityView.setText(store.getCity());
		 }
		 CustomTextView phoneView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_phone_view);
		 if (store.getPhone() != null && store.getPhone().length() > 0) {
		 phoneView.setText(store.getPhone());
		 } else {
		 LinearLayout phoneLayout = (LinearLayout)
		 dialog.findViewById(R.id.info_phone_layout);
		 phoneLayout.setVisibility(View.INVISIBLE);
		 }
		 CustomTextView emailView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_email_view);
		 if (store.getEmail() != null && store.getEmail().length() > 0) {
		 emailView.setText(store.getEmail());     
		 } else {
		 LinearLayout emailLayout = (LinearLayout)
		 dialog.findViewById(R.id.info_email_layout);
		 emailLayout.setVisibility(View.INVISIBLE);
		 }
		 CustomTextView internetView = (CustomTextView)
		 dialog.findViewById(R.id.store_dialog_internate_view);
		 if (store.getInternet() != null && store.getInternet().length() > 0) {
		 internetView.setText(store.getInternet());
		 } else {
		 LinearLayout internetLayout = (LinearLayout)
		 dialog.findViewById(R.id.info_internate_layout);
		 internetLayout.setVisibility(View.INVISIBLE);
		 }
	}
	
	/**
	 * Custom Info Window Adapter Class
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * Inflated once and reused for every marker; only its name view changes per marker.
		 */
		private View mWindow;
		private View mContents;

		public CustomInfoWindowAdapter() {
			mWindow = storeLocatorFragment.getActivity().getLayoutInflater().inflate(
					R.layout.marker_info_window_layout, null);
		}

		/**
		 * Returning a non-null view makes the map use it as the whole info window, so
		 * getInfoContents is not consulted.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mContents);
			return mContents;
		}

		private void render(Marker marker, View view) {
			CustomTextView storeNameView = (CustomTextView) view.findViewById(R.id.store_name_view);
			storeNameView.setText(marker.getTitle());
		}
	}

	/**
	 * Accepts a fix only while none is held (the first one, or the first after a tap on the
	 * current-location button). The camera move and assignment run on the UI thread; while
	 * currentLocation is set, later calls only log.
	 */
	@Override
	public void gotLocation(final Location mylocation) {
		if (storeLocatorFragment!=null &&  storeLocatorFragment.getActivity()!=null && currentLocation==null) {
			storeLocatorFragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null fix leaves currentLocation null, so the next fix is still accepted.
					if (mylocation != null) {
						mMap.moveCamera(CameraUpdateFactory
				   			.newLatLngZoom(new LatLng(mylocation.getLatitude(),mylocation.getLongitude()), LOCATE_CITY_ZOOM));
						currentLocation = mylocation;
					} else {						
						LoggingFunctions.printLogE("WL", "No Current Location found");
					}
				}
			});
		} else if (currentLocation!=null){
			LoggingFunctions.printLogE("WL", "Location is available");
		} else {
			LoggingFunctions.printLogE("WL", "StoreLocatorActivity is Null");
		}
	}

	/**
	 * isFirst is passed to MyLocation.getLocation unchanged, and results come back through
	 * gotLocation.
	 */
	public void getCurrentLocation(boolean isFirst) {
		myLocation.getLocation( storeLocatorFragment.getActivity(), this, isFirst);
	}

	/**
     * Search for location name entering in the edittext
     */
    private class SearchForLocationByName extends AsyncTask<String, Void, Address> {

		/**
		 * Set only when the geocoder throws IOException. It picks the toast: geolocation_failed
		 * for an error, location_not_found for no match.
		 */
		private boolean failure = false;
		private String searchedLocationName = "";

		@Override
		protected void onPreExecute() {
			CustomProgressbar.showProgressBar(storeLocatorFragment.getActivity(), false);
		}

		@Override
		protected Address doInBackground(String... locationNames) {
			Address address = null;
			try {
				searchedLocationName = locationNames[0];
				Geocoder geocoder = new Geocoder(storeLocatorFragment.getActivity());
				// may throw an IOException
				List<Address> addresses = geocoder.getFromLocationName(locationNames[0], 1);
				
				// Only one result is requested, and an empty list leaves address null.
				if (addresses.size() > 0) {
					address = addresses.get(0);
				}
			
			} catch (IOException ex) {
				ex.printStackTrace();
				failure = true;
				address = null;
			} 

			return address;
		}

		@Override
		protected void onPostExecute(Address address) {
			CustomProgressbar.hideProgressBar();
			// The fragment may have detached while the search ran; then there is none to move or tell.
			if (storeLocatorFragment.getActivity() == null) {
				return;
			}
			if (address != null) {
				// The searched text becomes the Location's provider, which addSearchedLocation
				// uses as the pin title.
				searchedLocation = new Location(searchedLocationName);
				searchedLocation.setLatitude(address.getLatitude());
				searchedLocation.setLongitude(address.getLongitude());
				
				// Each zoom step halves the scale, so zoom 7 spans 8 times the width of zoom 10.
				// No pin is added here; the camera move triggers a store fetch, and addMarkerToMap
				// draws the searched pin when it returns.
				// A marker tap may have detached the camera listener, so it is attached again first.
				mMap.setOnCameraChangeListener(StoreLocatorController.this);
				// An address whose highest line index is 0, meaning a single line, gets the wider
				// zoom 7; an address with more lines gets zoom 10.
				if (address.getMaxAddressLineIndex() == 0) {
					// single address line, zoom out wider
					mMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(address.getLatitude(),
									address.getLongitude()), 7));
				} else {
					mMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(address.getLatitude(),
									address.getLongitude()), 10));
				}

			} else {
				Toast.makeText(
						storeLocatorFragment.getActivity(),
						failure ? R.string.geolocation_failed
								: R.string.location_not_found,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
