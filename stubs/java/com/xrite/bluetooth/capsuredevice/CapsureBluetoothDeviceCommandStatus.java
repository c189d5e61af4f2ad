// Stand-in for the Capsure colour reader SDK's command status.
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceCommandStatus {
	SUCCESS
}
