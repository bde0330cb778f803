/*
 * Adapts a BTReader to the CommonImpl API: the reader's frame goes to setFrame, and openDevice and
 * close forward to the reader.
 */
package com.evtator.plsy.reader.sdk.bt;

import android.bluetooth.BluetoothDevice;

import com.evtator.plsy.reader.sdk.common.CommonImpl;

public class BTImpl extends CommonImpl {
	@SuppressWarnings("unused")
	private byte state = 1;
	private BTReader reader3;

	public BTImpl() {
		reader3 = new BTReader();
		setFrame(reader3.getFrame());
	}

	@Override
	public int openDevice(BluetoothDevice device) {
		return reader3.openDevice(device);
	}

	@Override
	public int close() {
		return reader3.close();
	}
}
