// Stand-in for the Capsure colour reader SDK's measurement record: only the fields the app reads.
package com.xrite.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceMeasurementRecord {

	public String colorName;
	public String fandeckName;
}
