/*
 * Wires a new USBReader's frame into the CommonImpl base at construction and forwards close to
 * that reader.
 */
package com.evtator.plsy.reader.sdk.usb;

import com.evtator.plsy.reader.sdk.common.CommonImpl;

@SuppressWarnings("unused")
public class USBImpl extends CommonImpl {

    private USBReader reader;

    public USBImpl() {
        reader = new USBReader();
        setFrame(reader.getFrame());
    }

    @Override
    public int close() {
        return reader.close();
    }

}
