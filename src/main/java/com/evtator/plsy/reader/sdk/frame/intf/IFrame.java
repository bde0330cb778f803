/*
 * Declares the framing operations a reader connection offers: opening a Bluetooth device, closing,
 * long and short frame exchange, and access to the transfer.
 */
package com.evtator.plsy.reader.sdk.frame.intf;

import android.bluetooth.BluetoothDevice;

import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

public interface IFrame {
    int openDevice(BluetoothDevice device);
    int close();
    int send(byte[] buf);
    int receive(byte[] buf, boolean wordLength);
    int sendShortFrame(byte[] buf);
    int receiveShortFrame(byte[] buf);
    ITransfer getTransfer();
}
