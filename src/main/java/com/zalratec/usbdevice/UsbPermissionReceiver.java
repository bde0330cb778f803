/*
 * Broadcast receiver bound to one DeviceComm. On a granted USB permission it opens and claims the
 * stored device. On attach or detach broadcasts it calls the stored callback, if one is set.
 */
package com.zalratec.usbdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

final class UsbPermissionReceiver extends BroadcastReceiver 
{   	
	private DeviceComm deviceComm;

	UsbPermissionReceiver(DeviceComm deviceComm)
	{
		this.deviceComm = deviceComm;
	}
		
	@Override
	public final void onReceive(Context context, Intent intent) 
	{	
		UsbDevice dev;
		
		String action = intent.getAction();
		if ("com.zalratec.usbdevice.DeviceLib.USB_PERMISSION".equals(action))
		{
			// Locking the receiver serializes permission handling on this instance.
			synchronized (this)
			{
				dev = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
				{
						// The intent's device is only null-checked; the connection opens on
						// deviceComm.usbDevice, so that field must be set beforehand.
						if (dev != null)
						{
							UsbDeviceConnection conn;
							          
							 try 
							 {
								conn = deviceComm.usbManager.openDevice(deviceComm.usbDevice);
								// Claiming with force true lets Android detach a kernel driver; on
								// failure the connection closes and usbConnection keeps its old
								// value.
								if(conn.claimInterface(deviceComm.usbInterface, true)) 
								{
									deviceComm.usbConnection = conn;
								}
								else
								{
									conn.close();
								}
								
							} 
							catch (Exception e) 
							{
								// Any exception, such as a null connection from openDevice, is
								// logged and leaves usbConnection unchanged.
								Log.e("com.zalratec.usbdevice.DeviceComm", "open device fail, msg：" , e);
							}
						}
				}
				
			}
		}
				
		// Checked for every action, including the permission action, which matches neither branch.
		if(action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED"))
		{
			 if(deviceComm.callback!=null)
			 {
				 deviceComm.callback.onDeviceAttached();
			 }
		}
		else
		{
			if(action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED"))
			{
				 if(deviceComm.callback!=null)
				 {
					 deviceComm.callback.onDeviceDetached();
				 }
			}
		}			
	}		
}
