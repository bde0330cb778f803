package com.evtator.plsy.reader.sdk.transfer.intf;

/**
 * USB transport; a read timeout above 0 overrides the default, 0 restores it.
 */
public interface IUSBTransfer extends ITransfer {
    /**
     * readBaseMsg sets 200 ms while draining and sets it back to 0 before returning.
     */
    void setReadTimeout(int timeoutMs);
}
