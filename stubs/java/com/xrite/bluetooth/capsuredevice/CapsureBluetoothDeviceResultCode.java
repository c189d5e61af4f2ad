// Stand-in for the Capsure colour reader SDK's command result codes.
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceResultCode {
	SUCCESS,
	ERROR_NOT_CALIBRATED
}
