package com.evtator.plsy.reader.sdk.intf;

import android.bluetooth.BluetoothDevice;

import com.evtator.plsy.reader.sdk.common.Info;

/**
 * A card reader. Opening and connecting default to -15 (unsupported) and closing to 0, for the
 * readers that have no such step.
 */
public interface IReader {
    default int openDevice(BluetoothDevice device) {
        return -15;
    }

    default int close() {
        return 0;
    }

    default int connect() {
        return -15;
    }

    default int connect(BluetoothDevice device) {
        return -15;
    }

    /**
     * CommonImpl returns 0 once a card is found and selected, or the first negative status.
     */
    int findAndSelectCard();

    int readIDCard(Info.IDCardInfo info);
}
