// Stand-in for the Capsure colour reader SDK's command response handler; the device sets status.
package com.xrite.bluetooth.capsuredevice;

public abstract class CapsureBluetoothDeviceCommandResponseHandler {

	public CapsureBluetoothDeviceCommandStatus status;

	public abstract void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode errorCode);

	public abstract void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus status);
}
