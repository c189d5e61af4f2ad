/*
 * An Android bound service that connects to a Capsure Bluetooth color device and relays its stored
 * color records to client components through Messenger messages. Clients send requests to
 * IncomingHandler and register their own reply Messenger in mClients. Every result is broadcast to
 * each registered client, and a client is dropped as soon as a send to it throws RemoteException.
 * A measuring pass reads every record on the device, sends each one as a CapsureDetails message,
 * then sends a finish message, and adds a no-color message when the device reports no records. The
 * MeasureListener is attached before each read or delete, and it starts a fresh full pass when the
 * device reports a completed measurement or a deletion.
 */
package com.evvotec.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.evvotec.android.R;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.services.bean.CapsureDetails;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandResponseHandler;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandStatus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceConnectionError;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementListener;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMultiColorMeasurementRecord;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceOpenHandler;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceResultCode;

import java.nio.BufferUnderflowException;
import java.util.ArrayList;

public class FetchCapsureColorsService extends Service {

    	/**
    	 * Codes carried in Message.what. Of these, IncomingHandler acts on 1–4, 8 and 13; it
    	 * accepts 5 and does nothing. The service sends 3 back as an echo, and it sends the
    	 * remaining codes as replies.
    	 */
    	public static final int MSG_REGISTER_CLIENT = 1;
    	public static final int MSG_UNREGISTER_CLIENT = 2;
    	public static final int MSG_SET_VALUE = 3;
    	public static final int MSG_CONNECT_WITH_DEVICE = 4;
    	public static final int MSG_CONNECTION_STATUS = 5;
    	
        /**
         * For reply codes 6 and 11, obj holds a CapsureDetails. Codes 6 and 11 also appear as arg1
         * of MSG_FINISH_MEASURING. For 12, obj holds an error string.
         */
        public static final int MSG_COLOR_FOUND_FROM_HISTORY = 6;
        public static final int MSG_DEVICE_CONNECTED = 7;
        public static final int MSG_START_MEASURING = 8;
        public static final int MSG_FINISH_MEASURING = 9;
        public static final int MSG_NO_COLOR_FOUND = 10;
        public static final int MSG_COLOR_FOUND_RUNTIME = 11;
        public static final int MSG_ERROR_BT_VALUE = 12;

        /**
         * A delete request carries the device record index in arg1. MSG_RESPONSE_RECORD_DELETED
         * echoes that index back in arg1.
         */
        public static final int MSG_REQUEST_DELETE_RECORD = 13;
        public static final int MSG_RESPONSE_RECORD_DELETED = 14;
    	
    	public String TAG = FetchCapsureColorsService.class.getSimpleName();
    	
    	/**
    	 * Stays null until onCreate runs. initMeasureListner checks for null, but the other
    	 * methods that use it assume it already exists.
    	 */
    	CapsureBluetoothDevice capsureDevice ;
    	/**
    	 * One listener instance for the service's lifetime. It is attached again before each read
    	 * or delete, because onDestroy detaches it.
    	 */
    	MeasureListener measureListener;
    	
    	/** Keeps track of all current registered clients. */
    	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    	/** Holds last value set by a client. */
    	int mValue = 0;

    	/**
    	 * Target we publish for clients to send messages to IncomingHandler.
    	 */
    	final Messenger mMessenger = new Messenger(new IncomingHandler());

    	public FetchCapsureColorsService() {
    		measureListener = new MeasureListener();
    		mValue = 0 ;
    	}
    	// service initialization
    	@Override
    	public void onCreate() {
    		super.onCreate();
    		LoggingFunctions.syso( TAG + " : onCreate()");
    		// The device must exist before connectWithDevice uses it. onCreate runs before any
    		// bind, so mClients is empty here and a connection reply reaches no one until a client
    		// registers. A client can ask again later with MSG_CONNECT_WITH_DEVICE.
    		capsureDevice = new CapsureBluetoothDevice();
    		connectWithDevice();
    	}
    	// service shutdown
    	@Override
    	public void onDestroy() {
    		super.onDestroy();
    		LoggingFunctions.syso( TAG + " : onDestroy()");
    		// Device events no longer reach this destroyed service.
    		capsureDevice.setMeasurementListener(null);
    	}
    	@Override
    	public IBinder onBind(Intent intent) {
    		LoggingFunctions.syso(TAG + " : onBind()");
    		// Clients wrap this binder in a Messenger, so their messages reach IncomingHandler.
    		return mMessenger.getBinder();
    	}
    	
    	/**
    	 * Handler of incoming messages from clients.
    	 */
    	class IncomingHandler extends Handler {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case MSG_REGISTER_CLIENT:
    				// ArrayList.add keeps duplicates, so a client that registers twice gets every
    				// broadcast twice. remove takes out only the first occurrence.
    				mClients.add(msg.replyTo);
    				break;
    			case MSG_UNREGISTER_CLIENT:
    				mClients.remove(msg.replyTo);
    				break;
    			case MSG_SET_VALUE:
    			{
    				LoggingFunctions.syso( TAG + " : Got the message" );
    				mValue = msg.arg1;
    				// The loop runs from the end so that removing a dead client does not shift
    				// entries still to be visited. With [A,B,C], if B throws at i=1 the list
    				// becomes [A,C], and i=0 then reaches A; C was already sent to.
    				for (int i=mClients.size()-1; i>=0; i--) {
    					try {
    						mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
    					} catch (RemoteException e) {
    						mClients.remove(i);
    					}
    				}
    			}
    			break;
    			case MSG_CONNECT_WITH_DEVICE:
    				connectWithDevice();
    				break;
    			case MSG_CONNECTION_STATUS:
    				break;
                    case MSG_START_MEASURING:
                        // Passing true makes every record go out as MSG_COLOR_FOUND_FROM_HISTORY.
                        startMeasuring(true);
                        break;
                    case MSG_REQUEST_DELETE_RECORD:
                        deleteRecord(msg.arg1);
                        break;
    			default:
    				super.handleMessage(msg);
    			}
    		}
    	}
    	
    	/**
    	 * Attaching here routes the device's measurement callbacks to measureListener again after
    	 * onDestroy or any earlier detach.
    	 */
    	private void initMeasureListner(){
            if(capsureDevice != null)
                capsureDevice.setMeasurementListener(measureListener);
        }

        private void deleteRecord(int recordIndex){
            CapsureBluetoothDeviceCommandResponseHandler commandResponseHandler = new CommandResponseHandler();

            // If the device is calibrating or measuring, nothing is deleted and the connection is
            // opened again instead. The same handler receives the status queries and the delete
            // command.
            if (capsureDevice.isCalibrating(commandResponseHandler) || capsureDevice.isMeasuring(commandResponseHandler)){
                connectWithDevice();
            }
            else {
                initMeasureListner();
                capsureDevice.deleteMeasurementRecord(recordIndex, commandResponseHandler);
                // Clients are told of the deletion as soon as the call returns, without looking at
                // commandResponseHandler.status.
                notifyRecordDeleted(recordIndex);

                if (commandResponseHandler.status == CapsureBluetoothDeviceCommandStatus.SUCCESS) {

                }

            }
        }
    	
    	/**
    	 * historyColor picks the reply code used for each record and for the finish message's
    	 * arg1.
    	 */
    	private void startMeasuring(boolean historyColor){
    		
    		CapsureBluetoothDeviceCommandResponseHandler commandResponseHandler = new CommandResponseHandler();
    		
    		// This uses the same busy check as deleteRecord. A busy device causes a reconnect
    		// instead of a read.
    		if (capsureDevice.isCalibrating(commandResponseHandler) || capsureDevice.isMeasuring(commandResponseHandler)){
    			connectWithDevice();
    		}
    		else {
    			initMeasureListner();
    			getColorFromHistory(commandResponseHandler, historyColor);
    		}
    	}
    	
    	private void getColorFromHistory(
                CapsureBluetoothDeviceCommandResponseHandler commandResponseHandler,
                boolean historyColor) {
            // A count of zero or less skips the loop entirely.
            int noOfColors = capsureDevice.getNumberOfMeasurementRecords(commandResponseHandler);
            for (int index = 0; index < noOfColors; index++) {
                try {
                    // Records are read one at a time by index, from 0 to noOfColors-1.
                    CapsureBluetoothDeviceMeasurementRecord record = capsureDevice
                    .getMeasurementRecord(index, commandResponseHandler);
                    LoggingFunctions.syso("index :" + index + " " + record.colorName);
                    updateCapsureDetails(record, index, historyColor);
               } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                }

            }
            // The finish message is always sent. With a count of 3, clients get three color
            // messages and then MSG_FINISH_MEASURING. With a count of 0, they get
            // MSG_FINISH_MEASURING and then MSG_NO_COLOR_FOUND.
            notifyMeasuringFinish(historyColor);

            if (noOfColors <= 0) {
                notifyNoColorFound();
            }

            if (commandResponseHandler.status == CapsureBluetoothDeviceCommandStatus.SUCCESS) {

            }
        }
    	
    	/**
    	 * Shows command results as Toasts in the service's application context: nothing on
    	 * SUCCESS, a calibration warning on ERROR_NOT_CALIBRATED, and the code name for any other
    	 * code. Communication status values are accepted and ignored.
    	 */
    	private class CommandResponseHandler extends CapsureBluetoothDeviceCommandResponseHandler {

            @Override
            public void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode errorCode) {


                switch (errorCode){
                    case SUCCESS:
                        break;
                    case ERROR_NOT_CALIBRATED:
                        Toast.makeText(getApplicationContext(), "Warning: Calibration Expired." + errorCode, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "reportCapsureCommandErrorCode: " + errorCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
    		
    		@Override
    		public void reportCapsureCommunicationResponseStatus(
    				CapsureBluetoothDeviceCommandStatus status) {

    			switch (status){
                default:
                    break;
    			}
    		}
    		
    	}
    	
    	/**
    	 * An exception thrown while opening reaches the clients as the generic error message.
    	 */
    	private void connectWithDevice(){
            LoggingFunctions.syso( TAG +"connectWithDevice()");
            try
            {
                // On success a Toast is shown and clients are told the device is connected;
                // on failure an error message is sent to the clients.

    	    	capsureDevice.openWithHandler(
    	    			new CapsureBluetoothDeviceOpenHandler() {

    	    				@Override
    	    				public void openWithHandler(CapsureBluetoothDeviceConnectionError error) {

    	    					// Each of the first five error cases turns into a localized string
    	    					// resource. That string goes to clients as MSG_ERROR_BT_VALUE.
    	    					String outputErrorMessage;
    	    					
    	    					switch(error)
    	    					{
    	    					case BLUETOOTH_NOT_ENABLED:
    	    						outputErrorMessage = getResources().getString(R.string.alert_capsure_bluetooth_off);
    	    						sendErrorMessage(outputErrorMessage);
    	    						break;

    	    					case BLUETOOTH_NOT_DETECTED:
    	    						outputErrorMessage = getResources().getString(R.string.alert_capsure_bluetooth_not_detected_on_the_current_device);
    	    						sendErrorMessage(outputErrorMessage);
    	    						break;

    	    					case BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE:
    	    						outputErrorMessage = getResources().getString(R.string.alert_capsure_could_not_find_a_paired_device);
    	    						sendErrorMessage(outputErrorMessage);
    	    						break;

    	    					case BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE:
    	    						outputErrorMessage = getResources().getString(R.string.alert_capsure_could_not_connect_with_paired_device);
    	    						sendErrorMessage(outputErrorMessage);
    	    						break;

    	    					case BLUETOOTH_GENERIC_CONNECTION_ERROR:
    	    						outputErrorMessage = getResources().getString(R.string.alert_capsure_generic_iO_error);
    	    						sendErrorMessage(outputErrorMessage);
    	    						break;

    	    					// An already-open connection counts as connected: clients get the
    	    					// same MSG_DEVICE_CONNECTED as on SUCCESS, and only the Toast text
    	    					// differs.
    	    					case BLUETOOTH_DEVICE_ALEADY_CONNECTED:
    	    						Toast.makeText(getApplicationContext(), "Bluetooth device already connected", Toast.LENGTH_LONG).show();
    	    						// Send Message to clients
    	    						for (int i=mClients.size()-1; i>=0; i--) {
    	    	    					try {
    	    	    						mClients.get(i).send(Message.obtain(null, MSG_DEVICE_CONNECTED, 0, 0));
    	    	    					} catch (RemoteException e) {
    	    	    						mClients.remove(i);
    	    	    					}
    	    	    				}
    	    						break;

    	    					case SUCCESS:
    	    						Toast.makeText(getApplicationContext(), "Successful Connection.", Toast.LENGTH_LONG).show();
    	    						// Send Message to clients
    	    						for (int i=mClients.size()-1; i>=0; i--) {
    	    	    					try {
    	    	    						mClients.get(i).send(Message.obtain(null, MSG_DEVICE_CONNECTED, 0, 0));
    	    	    					} catch (RemoteException e) {
    	    	    						mClients.remove(i);
    	    	    					}
    	    	    				}
    	    						break;

    	    					// Any other connection result sends nothing to clients.
    	    					default:
    	    						break;
    	    					}

    	    				}
    	    			}
    	    			);
            }
            catch (Exception e)
            {
              e.printStackTrace();
              sendErrorMessage(getResources().getString(R.string.alert_capsure_generic_iO_error));
            }
    	}

        /**
         * Only onDeleteRecord and onMeasurementComplete act. Both reread the whole record list
         * with historyColor false, so clients get every stored record as MSG_COLOR_FOUND_RUNTIME,
         * not just the new one.
         */
        private class MeasureListener implements CapsureBluetoothDeviceMeasurementListener{

            @Override
            public void onAmbientLightChanged() {

            }

            @Override
            public void onApertureChanged() {

            }

            @Override
            public void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord) {

            }

            @Override
            public void onDeleteAllRecords() {

            }

            @Override
            public void onDeleteRecord(short deletionIndex) {
                // deletionIndex is not used. The full reread already reflects the device's
                // numbering after the deletion.
                startMeasuring(false);
            }

            @Override
            public void onMeasurementComplete() {
                // The reread starts from the device's callback and goes through the same busy
                // check as a client request.
                startMeasuring(false);
            }

            @Override
            public void onMeasurementStart() {

            }

            @Override
            public void onModeChanged() {

            }

            @Override
            public void onNewColorFromNavigatorSelected(
                    CapsureBluetoothDeviceMeasurementRecord measurementRecord) {

            }

            @Override
            public void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord) {

            }

            @Override
            public void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord measurementRecord) {
                
            }

            @Override
            public void onNewMeasurementData() {

            }

            @Override
            public void onNewMulticolorMeasurement(
                    CapsureBluetoothDeviceMultiColorMeasurementRecord multicolorRecord) {

            }

            @Override
            public void onPreviewModeActive() {

            }

            @Override
            public void onPreviewModeStopped() {

            }

            @Override
            public void onWhiteTileNotOpen() {

            }
            
        }
        
        /**
         * Each client gets its own Message carrying the same string in obj, and dead clients are
         * pruned as in the other broadcasts.
         */
        private void sendErrorMessage(String outputErrorMessage){
        	for (int i=mClients.size()-1; i>=0; i--) {
				try {
					Message msg = Message.obtain(null, MSG_ERROR_BT_VALUE, 0, 0);
					msg.obj = outputErrorMessage;
					mClients.get(i).send(msg);
				} catch (RemoteException e) {
					mClients.remove(i);
				}
			}
        }

        private void updateCapsureDetails(CapsureBluetoothDeviceMeasurementRecord measurementRecord){}
    	
    	/**
    	 * One CapsureDetails object is built per record, and every client's message points to that
    	 * same object.
    	 */
    	private void updateCapsureDetails(CapsureBluetoothDeviceMeasurementRecord measurementRecord, int recordIndex, boolean historyColor){
    					CapsureDetails currentCapsureDetail = new CapsureDetails();
    					currentCapsureDetail.colorName = measurementRecord.colorName;
    					currentCapsureDetail.fandeckName = measurementRecord.fandeckName;
                        currentCapsureDetail.fromHistory = historyColor;
                        currentCapsureDetail.index = recordIndex;
    					for (int i=mClients.size()-1; i>=0; i--) {
                            // The reply code depends only on historyColor, so it is the same for
                            // every client in one call.
                            final int what = historyColor ? MSG_COLOR_FOUND_FROM_HISTORY : MSG_COLOR_FOUND_RUNTIME;
    	    				try {
    	    					Message msg = Message.obtain(null, what, 0, 0);
    	    					msg.obj = currentCapsureDetail;
    	    					mClients.get(i).send(msg);
    	    				} catch (RemoteException e) {
    	    					mClients.remove(i);
    	    				}
    	    			}
    	
    	}
    	
    	private void notifyMeasuringFinish(boolean fromHistory){
    		for (int i=mClients.size()-1; i>=0; i--) {
                final int what = fromHistory ? MSG_COLOR_FOUND_FROM_HISTORY: MSG_COLOR_FOUND_RUNTIME;
				try {
					// arg1 tells the client which kind of pass finished. For example, a history
					// pass sends what=9 with arg1=6.
					Message msg = Message.obtain(null, MSG_FINISH_MEASURING, what, 0);
					mClients.get(i).send(msg);
				} catch (RemoteException e) {
					mClients.remove(i);
				}
			}
    	}

        private void notifyRecordDeleted(int recordIndex){
            for (int i=mClients.size()-1; i>=0; i--) {
                try {
                    // The message is built with arg2 left at 0, and the record index is placed in
                    // arg1.
                    Message msg = Message.obtain(null, MSG_RESPONSE_RECORD_DELETED);
                    msg.arg1 = recordIndex;
                    mClients.get(i).send(msg);
                } catch (RemoteException e) {
                    mClients.remove(i);
                }
            }
        }
    	
    	/**
    	 * This is called only after the finish message, and only when the record count was zero or
    	 * less.
    	 */
    	private void notifyNoColorFound(){
    		for (int i=mClients.size()-1; i>=0; i--) {
				try {
					Message msg = Message.obtain(null, MSG_NO_COLOR_FOUND, 0, 0);
					mClients.get(i).send(msg);
				} catch (RemoteException e) {
					mClients.remove(i);
				}
			}
    	}
}
