/*
 * Opens and closes a device through a BleFrameImpl, and under MCU-version authorization performs
 * one response read right after a successful open.
 */
package com.evtator.plsy.reader.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.evtator.plsy.reader.sdk.common.AuthWay;
import com.evtator.plsy.reader.sdk.common.Common;
import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.frame.ble.BleFrameImpl;

import java.io.FileWriter;
import java.io.IOException;

public class BleReader extends CommonReader{
    private boolean debug = true;
    private FileWriter logWriter;
    
    public BleReader(Context context) {
        // frame is inherited from CommonReader, and both openDevice and close go through it.
        frame = new BleFrameImpl(context);
    }    
    
    public int openDevice(BluetoothDevice device) {
    	if (debug && device != null) {
            Log.d("SerialReader", "To openDevice "+device.getName());
    	}
    	int ret = frame.openDevice(device);
    	if(debug)Log.d("SerialReader", "openDevice ret="+ret);
    	// Negative frame results pass through unchanged, and any successful open returns 0.
    	if(ret < 0)return ret;

    	// The result of the single read is ignored, so open still returns 0 when nothing arrives.
    	if(Common.authWay.equals(AuthWay.BY_MCUVERSION)) {
    		//读一次
    		readResponseData(null);
    	}
		return 0;
    }

    public int close() {
    	int ret = frame.close();
			    	
    	// close returns the frame's result even when closing the log writer fails.
    	if(logWriter != null) {
    		try {
				logWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}  	
    	return ret;
    }
}
