/*
 * Binds the shared framing logic to a BTTransferImpl, and inherits every frame method from
 * CommonFrameImpl.
 */
package com.evtator.plsy.reader.sdk.frame.bt;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.bt.BTTransferImpl;

public class BTFrameImpl extends CommonFrameImpl {
    public BTFrameImpl(){
        transfer = new BTTransferImpl();
    }
}
