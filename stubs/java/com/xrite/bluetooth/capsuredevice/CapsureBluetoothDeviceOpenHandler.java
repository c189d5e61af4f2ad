// Stand-in for the Capsure colour reader SDK's connection callback.
package com.xrite.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceOpenHandler {

	void openWithHandler(CapsureBluetoothDeviceConnectionError error);
}
