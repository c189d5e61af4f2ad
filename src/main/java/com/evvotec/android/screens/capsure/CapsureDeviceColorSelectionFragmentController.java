/*
 * Drives the Capsure color-reading screen. It binds to the reader through CapsureBinder and
 * receives the results as messages on IncomingHandler. Each reported color name goes to a
 * single-thread executor, where FindColor looks up a matching ColorPicker; the list and adapter
 * are then updated on the UI thread. A measurement-finished message is queued behind those
 * lookups, so the end-of-batch alerts see the whole batch. The buttons start a new measurement or
 * open a palette picker, and AddToCategory copies the current colors into the chosen palette in
 * the background.
 */
package com.evvotec.android.screens.capsure;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvotec.android.R;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.capsure.CapsureBinder;
import com.evvotec.android.capsure.CapsureCommonMethods;
import com.evvotec.android.customviews.CustomAlertDialog;
import com.evvotec.android.customviews.CustomButton;
import com.evvotec.android.customviews.CustomProgressbar;
import com.evvotec.android.database.client.ClientDBHelper;
import com.evvotec.android.screens.activities.FavouritesPalettesActivity;
import com.evvotec.android.screens.activities.InfoDialogActivity;
import com.evvotec.android.screens.capsure.adapter.CapsureDeviceColorSelectionAdapter;
import com.evvotec.android.screens.common.BaseController;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.common.beans.Message;
import com.evvotec.android.screens.home.bean.ColorPicker;
import com.evvotec.android.services.FetchCapsureColorsService;
import com.evvotec.android.services.bean.CapsureDetails;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is controller class of {@link CapsureDeviceColorSelectionFragment}
 */
public class CapsureDeviceColorSelectionFragmentController extends BaseController 
				  implements AdapterView.OnItemClickListener, CapsureDeviceColorSelectionAdapter.OnCapsureColorItemListener {
	
	/* Flags and keys for Messenger communication */
	/**
	 * Flag used by a clients to set a full computation results from Capsure
	 */
	private static final int MSG_FULL_RESULTS_FROM_CLIENT	= 11;
	/**
	 * Flag used by a clients to set Measurement Starts
	 */
	private static final int MSG_MEASUREMENT_STARTED	= 7;
	/**
	 * Flag used by a clients to set Measurement Finished
	 */
	private static final int MSG_MEASUREMENT_FINISHED 	= 9;
	/**
	 * Flag used by a clients to set Delete Records
	 */
	private static final int MSG_DELETE_RECORDS 	= 14;
	
	/**
	 * The fragment's onActivityResult checks this same value to pass the picked palette id to
	 * AddToCategory.
	 */
	public static int REQUEST_CODE_SELECT_PALLETE=100;
	
	CapsureDeviceColorSelectionFragment mCapsureDeviceColorSelectionFragment;
	/** UI COMPONENTS */
	private CustomButton btnAddToCapsureCategory, btnReloadColors;
	private ListView lvColors;
	/** Empty view of the colors list */
	public View emptyView;
	/** Full-Computed Colors */
	public ArrayList<ColorPicker> capsureDetails=new ArrayList<ColorPicker>();
	/** Not found Full-Computed Colors */
	public ArrayList<CapsureDetails> notMatchedColors=new ArrayList<CapsureDetails>();
	
	/**
	 * Built in the constructor around mCapsureMessenger. The fragment calls its bind method from
	 * onStart and its unbind method from onDestroy.
	 */
	public CapsureBinder capsureBinder;
	/**
	 * List containing messages to display on alert box after results
	 */
	ArrayList<Message> messagesOnFinish=new ArrayList<Message>();
	
	/** Executor service for computation results */
	ExecutorService executor= Executors.newFixedThreadPool(1);
	/**
	 * Built over the capsureDetails list itself. That list is therefore only cleared and refilled,
	 * never replaced, and each change is followed by notifyDataSetChanged.
	 */
	private CapsureDeviceColorSelectionAdapter mAdapter;
	
	/**
	 * Messenger used to handle incoming capsure messages
	 */
	final Messenger mCapsureMessenger = new Messenger(new IncomingHandler());
	
	
	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {

		/**
		 * Runs on the Looper of the thread that built the controller. Messages that arrive after
		 * the fragment has lost its activity are dropped, since the branches below use the
		 * fragment's activity or resources.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			
			if(mCapsureDeviceColorSelectionFragment==null || mCapsureDeviceColorSelectionFragment.getActivity()==null ) { return; }
			
			switch (msg.what) {
	
				// A history hit and a live full result take the same path. The lookup for the
				// record is queued on the single-thread executor, so records are matched in the
				// order they arrive.
				case FetchCapsureColorsService.MSG_COLOR_FOUND_FROM_HISTORY:
				case MSG_FULL_RESULTS_FROM_CLIENT:
					CapsureDetails det = (CapsureDetails) msg.obj;
						executor.execute(new FindColor(det));
				break;
				// startMeasuring also clears the shown list, so a measurement started from the
				// reader side drops the previous results.
				case MSG_MEASUREMENT_STARTED:
					CustomProgressbar.showProgressBar(mCapsureDeviceColorSelectionFragment.getActivity(), true);
					startMeasuring();
				break;
				
				case MSG_DELETE_RECORDS:
					// arg1 carries the device record index, which is compared with each row's
					// capsureDeviceIndexId.
					int index=msg.arg1;
					deleteRecordFromList(index);
				break;
				
				case MSG_MEASUREMENT_FINISHED:
					// arg1 holds the source of the batch. Queuing on the same executor places this
					// task behind each FindColor already queued, and each of those posts its list
					// update before it ends. The UI check below is therefore posted last. Example:
					// lookups for indexes 0, 1 and 2 post three adds, and then this task posts the
					// check, which sees all three.
					final int fromHistory=msg.arg1;
					LoggingFunctions.syso("Before Thread " + fromHistory);
					executor.execute(new Runnable() {
						@Override
						public void run() {
							// The screen may have been left while earlier lookups ran.
							Activity activity = mCapsureDeviceColorSelectionFragment.getActivity();
							if (activity == null) { return; }
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CustomProgressbar.hideProgressBar();
									LoggingFunctions.syso("From Thread " + fromHistory);
									// Only a batch from history gets the end alerts. An empty list
									// appends the no-match text to messagesOnFinish; otherwise a
									// non-empty notMatchedColors shows the partial-match alert.
									// The debug listing then runs and empties notMatchedColors.
									if(fromHistory==FetchCapsureColorsService.MSG_COLOR_FOUND_FROM_HISTORY) {
										if(capsureDetails==null || capsureDetails.size()==0) {
											Message alertMessageOnFinish=new Message();
											alertMessageOnFinish.message1=mCapsureDeviceColorSelectionFragment.getResources().getString(R.string.alert_capsure_no_match_found);
											messagesOnFinish.add(alertMessageOnFinish);
											mCapsureDeviceColorSelectionFragment.showMessageBox(messagesOnFinish);	
										} else {
											if(notMatchedColors !=null && notMatchedColors.size()>0) { 
												showAlertMessageIfSomeColorsNotMatched();
											}
										}
										
										showColorsInDebugModeIfColorsNotMatch();
									}
								}
							});
						}
					});
				break;
				/** No color found for screen cap */
				case FetchCapsureColorsService.MSG_NO_COLOR_FOUND:
					ArrayList<Message> messages=new ArrayList<Message>();
					Message alertMessage=new Message();
					alertMessage.message1=mCapsureDeviceColorSelectionFragment.getResources().getString(R.string.alert_capsure_no_color_found);
					messages.add(alertMessage);
					mCapsureDeviceColorSelectionFragment.showMessageBox(messages);
				break;
				/** Error notification with the error text */
				case FetchCapsureColorsService.MSG_ERROR_BT_VALUE:
					ArrayList<Message> errors=new ArrayList<Message>();
					Message errorMessage=new Message();
					// The error text arrives in msg.obj, so the sender must put a String there.
					errorMessage.message1=(String) msg.obj;
					errors.add(errorMessage);
					mCapsureDeviceColorSelectionFragment.showMessageBox(errors);
					break;

			default:
					super.handleMessage(msg);
			}
	   }
	}
	
	/**
	 * The body uses mCapsureDeviceColorSelectionFragment and lvColors, which only beforeInitialize
	 * and initViews assign, so both must have run by the time super returns. The body then
	 * attaches the adapter, opens the help dialog and creates the binder with the messenger that
	 * feeds IncomingHandler.
	 */
	public CapsureDeviceColorSelectionFragmentController(
			BaseFragment baseFragment) {
		super(baseFragment);
		
			mAdapter=new CapsureDeviceColorSelectionAdapter(mCapsureDeviceColorSelectionFragment.getActivity(), capsureDetails,CapsureDeviceColorSelectionFragmentController.this);
			lvColors.setAdapter(mAdapter);
			loadInfoScreen();
			capsureBinder = new CapsureBinder(mCapsureDeviceColorSelectionFragment,mCapsureMessenger);
			
	}
	@Override
	public void beforeInitialize(BaseFragment baseFragment) {
		mCapsureDeviceColorSelectionFragment=(CapsureDeviceColorSelectionFragment)baseFragment;
	}
	@Override
	public void initViews(BaseFragment baseFragment) {
		lvColors=(ListView) baseFragment.mRoot.findViewById(R.id.capsure_color_selection_lv) ;
		emptyView=baseFragment.mRoot.findViewById(R.id.capsure_color_empty_view);
		// The fragment's right-side buttons at indexes 2 and 3 act as add-to-palette and reload;
		// afterInitViews sets their icons.
		btnAddToCapsureCategory=(CustomButton) baseFragment.getRightSideButtonAtIndex(2,true);
		btnReloadColors=(CustomButton) baseFragment.getRightSideButtonAtIndex(3,true);
	}
	@Override
	public void afterInitViews() {
		btnAddToCapsureCategory.setBackgroundResource(R.drawable.selector_ic_favorite);
		btnReloadColors.setBackgroundResource(R.drawable.selector_ic_reload_capsure);
		// The empty view shows when the adapter reports no rows, for example right after
		// startMeasuring clears capsureDetails.
		lvColors.setEmptyView(emptyView);
	}
	@Override
	public void initListeners() {
		lvColors.setOnItemClickListener(this);
		btnAddToCapsureCategory.setOnClickListener(this);
		btnReloadColors.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// The add button opens the palette list in selection mode, and its result goes to the
		// fragment's onActivityResult under REQUEST_CODE_SELECT_PALLETE. The reload button starts
		// a new measurement.
		if(v==btnAddToCapsureCategory) {
			Intent intent=new Intent(mCapsureDeviceColorSelectionFragment.getActivity(),FavouritesPalettesActivity.class); 
			intent.putExtra("key_select_pallete", true);
			mCapsureDeviceColorSelectionFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_PALLETE);
		} else if(v==btnReloadColors) {
			startMeasuring();
		}
	}
	
	/**
	 * Loads Capsure Screen Help Dialog Activity
	 */
	private void loadInfoScreen() {
		// Called from the constructor, so the help dialog opens each time the controller is built.
		// The body is passed as a key string, not as display text.
		Intent intent=new Intent(mCapsureDeviceColorSelectionFragment.getActivity(),InfoDialogActivity.class);
		intent.putExtra("dialog_title_text", mCapsureDeviceColorSelectionFragment.getString(R.string.capsure_screen_alert_title));
		intent.putExtra("dialog_body_text", "color_reader_startup");
		intent.putExtra("help_info_flag", Boolean.TRUE);
		mCapsureDeviceColorSelectionFragment.startActivity(intent);
	}
	
	private void findColorsWithStaticRecords(){
		capsureDetails.clear();
		mAdapter.notifyDataSetChanged();
		
		CustomProgressbar.showProgressBar(mCapsureDeviceColorSelectionFragment.getActivity(), true);
		
		CapsureDetails det1=new CapsureDetails();det1.colorName="RAL xyz";det1.fromHistory=false;
		CapsureDetails det2=new CapsureDetails();det2.colorName="S 0570-G80Y";det2.fromHistory=false;
		CapsureDetails det3=new CapsureDetails();det3.colorName="RAL ABC";det3.fromHistory=false;
		CapsureDetails det4=new CapsureDetails();det4.colorName="S 3055-R50B";det4.fromHistory=false;
		CapsureDetails det5=new CapsureDetails();det5.colorName="S 1565-B";det5.fromHistory=false;
		CapsureDetails[] colors= {det1,det2,det3,det4,det5};
		
		int index=0;
		for(CapsureDetails det : colors){
			det.fandeckName="";
			det.index=index++;
			android.os.Message msg=android.os.Message.obtain(null, MSG_FULL_RESULTS_FROM_CLIENT, det);
			try {
				mCapsureMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		android.os.Message msg=android.os.Message.obtain(null, MSG_MEASUREMENT_FINISHED,null);
		msg.arg1=MSG_FULL_RESULTS_FROM_CLIENT;
		
		try {
			mCapsureMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Runs on the executor thread. The lookup stays off the UI thread; the list change and the
	 * adapter refresh are posted back.
	 */
	class FindColor implements Runnable{
		CapsureDetails det;
		
		public FindColor(CapsureDetails details) {
			det=details;
		}

		/**
		 * Named after the AsyncTask callbacks, but run() calls it directly on the executor thread.
		 * It returns the match, or null when nothing matched or the activity is gone.
		 */
		protected ColorPicker doInBackground(CapsureDetails... params) {
		
			ColorPicker color=null;
			if(params!=null && params.length>0){
				final CapsureDetails capsureDet=params[0];
				// Lookups still queued when the screen is left find no activity and stop.
				Activity activity = mCapsureDeviceColorSelectionFragment.getActivity();
				if (activity == null) { return null; }
				
				color = CapsureCommonMethods.findMatchingColor(activity,capsureDet.colorName);
				
				if(color!=null){
					// The device index travels on the ColorPicker so that a delete from the row,
					// and MSG_DELETE_RECORDS, can find it later.
					color.capsureDeviceIndexId=capsureDet.index;
					
					final ColorPicker result=color;
					// The batch flag is computed here on the executor thread, but the clear and
					// the add happen later inside the posted runnable.
					final boolean newBatch=capsureDet.index==0;
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The list the ListView shows changes only here on the UI thread. Index 0
							// starts a new batch. If that first color has no match, the old results
							// are not cleared.
							if(newBatch){
								capsureDetails.clear();
							}
							capsureDetails.add(result);
							// Runs on the UI thread after the add, so the adapter refreshes with
							// the new row; result is not null here.
							onPostExecute(result);
							
						}
					});
				} else {
					// Only records from history are kept for the debug listing, added on the UI
					// thread that reads and clears it. A live record at index 0 with no match shows
					// the not-matched alert at once.
					if (capsureDet.fromHistory) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								notMatchedColors.add(capsureDet);
							}
						});
					}
					if (!capsureDet.fromHistory && capsureDet.index == 0) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showAlertMessageIfSomeColorsNotMatched();
								
							}
						});
					}
				}
			}
			
			return color;
		}
		
		protected void onPostExecute(ColorPicker result) {
			if(result!=null){
				mAdapter.notifyDataSetChanged();	
			}
		};

		@Override
		public void run() {
			doInBackground(det);
		}
	}
	
	/**
	 * Show alert message that some colors cannot be found.
	 */
	private void showAlertMessageIfSomeColorsNotMatched() {
		// messagesOnFinish is cleared first, so this alert replaces any message left from an
		// earlier batch, including a no-match text appended at finish.
		Message alertMessageOnColorNotMatched=new Message();
		alertMessageOnColorNotMatched.message1=mCapsureDeviceColorSelectionFragment.getResources().getString(R.string.alert_capsure_some_color_does_not_match);
		messagesOnFinish.clear();
		messagesOnFinish.add(alertMessageOnColorNotMatched);
		mCapsureDeviceColorSelectionFragment.showMessageBox(messagesOnFinish);
	}
	
	/**
	 * Show colors not found in database for debug
	 * only if debug mode is turned on.
	 */
	private void showColorsInDebugModeIfColorsNotMatch(){
		
		// The debug listing appears only when the string resources debug and debug_on hold equal
		// text, and only if at least one color went unmatched.
		String debug=mCapsureDeviceColorSelectionFragment.getString(R.string.debug);
    	
    	if (debug.equals(mCapsureDeviceColorSelectionFragment.getString(R.string.debug_on))) {
			CustomAlertDialog alertDialog = CustomAlertDialog.createAlertDialog(
					mCapsureDeviceColorSelectionFragment.getActivity(), mCapsureDeviceColorSelectionFragment.getString(R.string.alert_capsure_title_no_color_found));
			StringBuilder message = new StringBuilder();
			if (notMatchedColors.size() > 0) {
				for (CapsureDetails det : notMatchedColors) {
					message.append("Color :" + det.colorName + "; Fandeck :"
							+ det.fandeckName);
					message.append("\n");
				}
				alertDialog.setMessage(message);
				alertDialog.show();
			}
		}
		// notMatchedColors is emptied whether or not the dialog showed, so the next history batch
		// starts with an empty list.
		if (notMatchedColors != null) {
			notMatchedColors.clear();
		}
	}

	/**
	 * Clears the shown results and refreshes the adapter before asking the binder to measure, so
	 * the list stays empty until new matches arrive. Called from the reload button and on
	 * MSG_MEASUREMENT_STARTED.
	 */
	public void startMeasuring(){
		capsureDetails.clear();
		mAdapter.notifyDataSetChanged();
		capsureBinder.startMeasuring();
	}
	
	/**
	 * Only asks the binder to delete. The row leaves capsureDetails in deleteRecordFromList, which
	 * runs on MSG_DELETE_RECORDS.
	 */
	public void deleteRecord(int index){
		capsureBinder.deleteCapsureRecord(index);
	}
	
	private void deleteRecordFromList(int index){
		// The removal inside the for-each is followed by break, so the iterator never advances
		// after the change. Only the first row with that index is removed, and an index with no
		// matching row leaves the list unchanged.
		for(ColorPicker color : capsureDetails){
			if(color.capsureDeviceIndexId.equals(index)){
				capsureDetails.remove(color);
				break;
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		 
		// Relies on each row view carrying its ColorPicker as its tag. The click flips isSelected
		// and redraws the list.
		ColorPicker color=(ColorPicker)v.getTag();
		
		color.isSelected=!color.isSelected;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void OnColorDelete(final ColorPicker color) {
		final CustomAlertDialog alert=CustomAlertDialog.createAlertDialog(
				mCapsureDeviceColorSelectionFragment.getActivity(), null, null, 
				mCapsureDeviceColorSelectionFragment.getResources().getString(R.string.button_ok), 
				mCapsureDeviceColorSelectionFragment.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_POSITIVE){
						deleteRecord(color.capsureDeviceIndexId);
					}
				}
			});
		alert.setMessage(mCapsureDeviceColorSelectionFragment.getString(R.string.alert_capsure_sure_want_to_delete));
		alert.show();
	}
	
	/**
	 * Add caputre color to capsure category
	 */
	class AddToCapsureCategory extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressbar.showProgressBar(mCapsureDeviceColorSelectionFragment.getActivity(), false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			deleteExistingCapsureList();
			CapsureCommonMethods.addColorsToCapsureCategory(mCapsureDeviceColorSelectionFragment.getActivity(), capsureDetails);
			
			return null;
		}
		
		public void deleteExistingCapsureList() {
			int capsurePalletId=0;
			ClientDBHelper clientDBHelper=new ClientDBHelper(mCapsureDeviceColorSelectionFragment.getActivity());
			SQLiteDatabase database=clientDBHelper.getWritableDatabase();
			
			Cursor cursor=database.query(
					"palette", 
					new String[] { "_id"}, 
					"name=?", 
					new String[] { mCapsureDeviceColorSelectionFragment.getString(R.string.favourite_capsure) }, null, null, null);
			if(cursor!=null && cursor.getCount()>0) {
				cursor.moveToFirst();
				capsurePalletId=cursor.getInt(cursor.getColumnIndex("_id"));
			}
			database.delete("color",  "palette_id="+capsurePalletId, null);
			database.close();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			CustomProgressbar.hideProgressBar();
			
			Toast.makeText(mCapsureDeviceColorSelectionFragment.getActivity(), 
					mCapsureDeviceColorSelectionFragment.getActivity().getResources().getString(
							R.string.capsure_screen_alert_colors_are_added),Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Add colors to palette category
	 */
	class AddToCategory extends AsyncTask<Integer, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressbar.showProgressBar(mCapsureDeviceColorSelectionFragment.getActivity(), false);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the palette id from onActivityResult, and capsureDetails is read here
			// on the background thread. With no id nothing is written, yet onPostExecute still
			// shows the added toast.
			if(params!=null && params.length>0){
				CapsureCommonMethods.addColorsToPalleteCategory(mCapsureDeviceColorSelectionFragment.getActivity(), capsureDetails,params[0]);
			}	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the write and closes the progress bar that onPreExecute
			// opened.
			CustomProgressbar.hideProgressBar();
			
			Toast.makeText(mCapsureDeviceColorSelectionFragment.getActivity(), 
					mCapsureDeviceColorSelectionFragment.getActivity().getResources().getString(R.string.capsure_screen_alert_colors_are_added_to_pallete),Toast.LENGTH_SHORT).show();
		}
	}
	
}
