/*
 * Gives CommonReader a USBFrameImpl as its frame on construction; close passes straight to that
 * frame and returns its result.
 */
package com.evtator.plsy.reader.sdk.usb;

import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.frame.usb.USBFrameImpl;

@SuppressWarnings("unused")
public class USBReader extends CommonReader {

    private static long lastTime;

    public USBReader() {
        frame = new USBFrameImpl();
    }

    public int close() {
        return frame.close();
    }

}
