/*
 * Appends debug text to a file. getInstance lazily creates one shared instance. On first use
 * writeLog opens a file under /sdcard whose name ends with the open time, then prefixes each entry
 * with HH:mm:ss and flushes after every write. If opening fails the message is dropped and the
 * next call tries again.
 */
package com.evtator.plsy.reader.sdk.common;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReaderLog {

	private static FileWriter log;
	private static String TAG="ReaderLog";
	private static ReaderLog instance;

	public static ReaderLog getInstance() {
		if (instance == null) {
			instance = new ReaderLog();
		}
		return instance;
	}

	public void writeLog(String data) {
		if (log == null) {

			try {
				SimpleDateFormat file_format = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				String file_path = "/sdcard/serialReader.log"+"_"+file_format.format(new Date(System.currentTimeMillis()));
				Log.d(TAG,"filepath is "+file_path);
				log = new FileWriter(file_path);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			DateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.format(new Date());
			// No line break is added, so callers must end entries themselves, as CommonImpl does
			// with "\n".
			log.write(df.format(new Date()) + ":" + data);
			log.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clamps len to the array length and masks each byte with 0xff, so (byte)-1 gives "FF " and 5
	 * gives "05 ". The result keeps a trailing space.
	 */
	public static String bytesToHex(byte[] b, int len) {
        String ret = "";

        if (null != b && len > b.length) {
            len = b.length;
        }
        for (int i = 0; i < len; ++i) {
            String hex = Integer.toHexString(b[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase() + " ";
        }
        return ret;
    }
}
