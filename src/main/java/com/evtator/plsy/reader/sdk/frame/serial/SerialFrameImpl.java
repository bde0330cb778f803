/*
 * Binds the shared framing logic to a SerialTransferImpl, and inherits every frame method
 * unchanged.
 */
package com.evtator.plsy.reader.sdk.frame.serial;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.serial.SerialTransferImpl;

public class SerialFrameImpl extends CommonFrameImpl {
    public SerialFrameImpl() {
        transfer = new SerialTransferImpl();
    }
}
