/*
 * Adapts a BleReader to the CommonImpl API: the constructor passes the reader's frame to setFrame,
 * and openDevice and close forward to the reader unchanged.
 */
package com.evtator.plsy.reader.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evtator.plsy.reader.sdk.common.CommonImpl;

public class BleImpl extends CommonImpl {
	@SuppressWarnings("unused")
	private byte state = 1;
	private BleReader reader2;

	public BleImpl(Context context) {
		reader2 = new BleReader(context);
		setFrame(reader2.getFrame());
	}

	@Override
	public int openDevice(BluetoothDevice device) {
		return reader2.openDevice(device);
	}

	@Override
	public int close() {
		return reader2.close();
	}
}
