// Stand-in for the Capsure colour reader SDK's measurement listener: the events the app implements.
package com.xrite.bluetooth.capsuredevice;

/**
 * The stub CapsureBluetoothDevice calls only onMeasurementComplete and onDeleteRecord, each posted
 * to the main thread.
 */
public interface CapsureBluetoothDeviceMeasurementListener {

	void onAmbientLightChanged();

	void onApertureChanged();

	void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord);

	void onDeleteAllRecords();

	void onDeleteRecord(short deletionIndex);

	void onMeasurementComplete();

	void onMeasurementStart();

	void onModeChanged();

	void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord);

	void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord);

	void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord measurementRecord);

	void onNewMeasurementData();

	void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord multicolorRecord);

	void onPreviewModeActive();

	void onPreviewModeStopped();

	void onWhiteTileNotOpen();
}
