/*
 * Implements IReader over the static native calls in CCIDReader. findAndSelectCard runs find and
 * then select, giving each failure its own code, and readIDCard fetches a raw packet and hands it
 * to Common.parseIdCardPacket. openDevice does no work and reports -15.
 */
package com.evtator.plsy.reader.sdk.ccid;

import android.bluetooth.BluetoothDevice;

import com.evtator.plsy.reader.sdk.common.Common;
import com.evtator.plsy.reader.sdk.common.Info;
import com.evtator.plsy.reader.sdk.intf.IReader;

public class CCIDImpl implements IReader {
	private boolean opened = false;
	public final static byte[] findCardCmd = new byte[] {(byte) 0xff, (byte) 0x97, (byte) 0x10, (byte) 0x12, (byte) 0x00};
	public final static byte[] selectCardCmd = new byte[] {(byte) 0xff, (byte) 0x97, (byte) 0x10, (byte) 0x15, (byte) 0x00};

	@Override
	public int openDevice(BluetoothDevice device) {
		return -15;
	}

	@Override
	public int close() {
		return CCIDReader.close();
	}

	@Override
	public int findAndSelectCard() {
		// 寻卡
		byte[] rfUID = new byte[4];
		// The native calls fill the 4-byte and 8-byte buffers, which are not read afterwards.
		int ret = CCIDReader.findCard(rfUID);
		if (ret < 0) {                                  // 寻卡失败
			return -19;
		}
		// 选卡
		byte[] snr = new byte[8];
		ret = CCIDReader.selectCard(snr);
		if (ret < 0) {                                  // 选卡失败
			return -20;
		}

		return 0;
	}

	@Override
	public int readIDCard(Info.IDCardInfo info) {
		byte[] idmsg = new byte[1300];
		// 读数据包
		int ret = CCIDReader.readBaseMsg(idmsg);
		if (ret == 0) {
			// A 1300-byte buffer fits the 4-byte header plus, for example, 256 text and 1024 photo
			// bytes (1284 in total); the parser returns 0 or -1.
			return Common.parseIdCardPacket(idmsg, info);
		}

		// A native failure comes back as CCIDReader's -7.
		return ret;
	}

}
