/*
 * Gives the shared framing logic a BleTransferImpl built from the given Context, and inherits
 * every frame method unchanged.
 */
package com.evtator.plsy.reader.sdk.frame.ble;

import android.content.Context;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.ble.BleTransferImpl;

public class BleFrameImpl extends CommonFrameImpl {
    public BleFrameImpl(Context ctx){
        transfer = new BleTransferImpl(ctx);
    }
}
