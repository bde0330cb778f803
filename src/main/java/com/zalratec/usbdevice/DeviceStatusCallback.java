/*
 * Listener that UsbPermissionReceiver notifies on USB attach and detach broadcasts.
 */
package com.zalratec.usbdevice;

public interface DeviceStatusCallback 
{
	public abstract void onDeviceDetached();
	public abstract void onDeviceAttached();	
}
