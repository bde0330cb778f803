/*
 * Holds the USB manager, device, interface, open connection and status callback that
 * UsbPermissionReceiver reads and updates.
 */
package com.zalratec.usbdevice;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class DeviceComm 
{    	
	UsbManager usbManager;
	UsbDevice usbDevice;
	UsbInterface usbInterface;
	UsbDeviceConnection usbConnection;
	DeviceStatusCallback callback;
}
