/*
 * Counterpart of BleReader built on BTFrameImpl: it opens the frame, polls for a first response
 * under MCU-version authorization, and closes the frame and the optional log writer.
 */
package com.evtator.plsy.reader.sdk.bt;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;
import android.util.Log;

import com.evtator.plsy.reader.sdk.common.AuthWay;
import com.evtator.plsy.reader.sdk.common.Common;
import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.frame.bt.BTFrameImpl;

import java.io.FileWriter;
import java.io.IOException;

public class BTReader extends CommonReader{
    private boolean debug = false;
    private FileWriter logWriter;

    public BTReader() {
        frame = new BTFrameImpl();
    }    
    
    public int openDevice(BluetoothDevice device) {
    	if (debug && device != null) {
            Log.d("SerialReader", "To openDevice "+device.getName());
    	}
    	int ret = frame.openDevice(device);
    	if(debug)Log.d("SerialReader", "openDevice ret="+ret);
    	// A negative frame result returns at once, before any read.
    	if(ret < 0)return ret;
    	
    	if(Common.authWay.equals(AuthWay.BY_MCUVERSION)) {
    		// Up to three reads, stopping at the first positive length; each empty read sleeps 100
    		// ms, so a silent device adds about 300 ms and open still returns 0.
    		for(int i=0; i<3; i++){//读几次，直到有数据
    			int len = readResponseData(null);
    			if(len > 0) {
    				break;
    			} else {
    				SystemClock.sleep(100);
    			}
    		}
    	}
		return 0;
    }

    public int close() {
    	int ret = frame.close();
			    	
    	if(logWriter != null) {
    		try {
				logWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}  	
    	// The frame's close result is returned whatever happens to the log writer.
    	return ret;
    }
}
