/*
 * Checked exception with two private message fields; its fillInStackTrace override only calls the
 * superclass.
 */
package com.zalratec.usbdevice;

public final class DeviceException extends Exception
{	
	private String errorMessage;
	private String errorDetail;
		
	 @Override
	public final Throwable fillInStackTrace() 
	 {
		 return super.fillInStackTrace();
	 }	 	 
}
