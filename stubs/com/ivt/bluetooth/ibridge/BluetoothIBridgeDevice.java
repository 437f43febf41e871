/*
 * Stand-in for the IVT iBridge Bluetooth SDK class of the same name, which no package registry
 * serves. Written from this app's calls only: it wraps an android.bluetooth.BluetoothDevice.
 */
package com.ivt.bluetooth.ibridge;

import android.bluetooth.BluetoothDevice;

public class BluetoothIBridgeDevice {

    private final BluetoothDevice mDevice;

    BluetoothIBridgeDevice(BluetoothDevice device) {
        mDevice = device;
    }

    BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getDeviceName() {
        return mDevice.getName();
    }

    public String getDeviceAddress() {
        return mDevice.getAddress();
    }
}
