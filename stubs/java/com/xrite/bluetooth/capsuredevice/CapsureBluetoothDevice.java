// Stand-in for the Capsure colour reader's Bluetooth SDK device class, which these machines lack.
// It connects at once (or fails as failOpenWith says), is never busy, and holds only the records
// given to it through addRecord.
package com.xrite.bluetooth.capsuredevice;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class CapsureBluetoothDevice {

	/** The records stored on the device, numbered from 0; shared by every connection. */
	private static final ArrayList<CapsureBluetoothDeviceMeasurementRecord> records = new ArrayList<CapsureBluetoothDeviceMeasurementRecord>();
	private static CapsureBluetoothDeviceMeasurementListener listener;
	private static CapsureBluetoothDeviceConnectionError openError;

	private boolean connected;

	/**
	 * Entry point for tests and tries: stores a measured record as the device would and announces
	 * it to the registered listener on the main thread.
	 */
	public static void addRecord(String colorName, String fandeckName) {
		CapsureBluetoothDeviceMeasurementRecord record = new CapsureBluetoothDeviceMeasurementRecord();
		record.colorName = colorName;
		record.fandeckName = fandeckName;
		records.add(record);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onMeasurementComplete();
			}
		});
	}

	/** Entry point for tests: empties the device's memory. */
	public static void clearRecords() {
		records.clear();
	}

	/**
	 * Entry point for tests and tries: every later open fails with this error, as with Bluetooth
	 * off or no paired reader; null lets opens connect again.
	 */
	public static void failOpenWith(CapsureBluetoothDeviceConnectionError error) {
		openError = error;
	}

	/** Answers at once on the caller's thread: SUCCESS first, then already connected. */
	public void openWithHandler(CapsureBluetoothDeviceOpenHandler handler) {
		if (openError != null) {
			handler.openWithHandler(openError);
			return;
		}
		CapsureBluetoothDeviceConnectionError result = connected
				? CapsureBluetoothDeviceConnectionError.BLUETOOTH_DEVICE_ALEADY_CONNECTED
				: CapsureBluetoothDeviceConnectionError.SUCCESS;
		connected = true;
		handler.openWithHandler(result);
	}

	public void setMeasurementListener(CapsureBluetoothDeviceMeasurementListener measurementListener) {
		listener = measurementListener;
	}

	public boolean isCalibrating(CapsureBluetoothDeviceCommandResponseHandler handler) {
		handler.status = CapsureBluetoothDeviceCommandStatus.SUCCESS;
		return false;
	}

	public boolean isMeasuring(CapsureBluetoothDeviceCommandResponseHandler handler) {
		handler.status = CapsureBluetoothDeviceCommandStatus.SUCCESS;
		return false;
	}

	public int getNumberOfMeasurementRecords(CapsureBluetoothDeviceCommandResponseHandler handler) {
		handler.status = CapsureBluetoothDeviceCommandStatus.SUCCESS;
		return records.size();
	}

	public CapsureBluetoothDeviceMeasurementRecord getMeasurementRecord(int index, CapsureBluetoothDeviceCommandResponseHandler handler) {
		handler.status = CapsureBluetoothDeviceCommandStatus.SUCCESS;
		return records.get(index);
	}

	/**
	 * Removes the record, so the later ones move down by one, then reports the deletion to the
	 * listener on the main thread. An index with no record is ignored.
	 */
	public void deleteMeasurementRecord(final int index, CapsureBluetoothDeviceCommandResponseHandler handler) {
		if (index < 0 || index >= records.size())
			return;
		records.remove(index);
		handler.status = CapsureBluetoothDeviceCommandStatus.SUCCESS;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onDeleteRecord((short) index);
			}
		});
	}
}
