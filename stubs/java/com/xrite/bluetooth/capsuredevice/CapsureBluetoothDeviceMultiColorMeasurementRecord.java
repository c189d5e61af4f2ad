// Stand-in for the Capsure colour reader SDK's multi-colour record; the app uses it only as a type.
package com.xrite.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceMultiColorMeasurementRecord {
}
