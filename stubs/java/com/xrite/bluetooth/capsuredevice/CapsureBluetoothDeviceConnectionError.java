// Stand-in for the Capsure colour reader SDK's connection results (spellings as the app uses them).
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceConnectionError {
	BLUETOOTH_NOT_ENABLED,
	BLUETOOTH_NOT_DETECTED,
	BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE,
	BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE,
	BLUETOOTH_GENERIC_CONNECTION_ERROR,
	BLUETOOTH_DEVICE_ALEADY_CONNECTED,
	SUCCESS
}
