package com.evtator.plsy.reader.sdk.transfer.intf;

import android.bluetooth.BluetoothDevice;

/**
 * Byte transport under a frame: send and read return a byte count, or a negative status.
 */
public interface ITransfer {
    int connectBluetooth(BluetoothDevice device);

    int close();

    int send(byte[] buf);

    /**
     * Implementations return as soon as any bytes are there, often fewer than buf.length.
     */
    int read(byte[] buf);

    int recv(byte[] buf, int timeoutMs);
}
