package com.telvetor;

import java.io.UnsupportedEncodingException;

/**
 * Frames of the reader: AA AA AA 96 69, a big-endian length of the bytes that follow it, the
 * command or reply, and an XOR checksum over the length and everything after it.
 */
public class InvsUtil {

	private static final byte[] header = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };

	public static boolean checkHeader(byte[] rx) {
		for (int i = 0; i < header.length; i++) {
			// rx must hold at least 5 bytes, or this throws ArrayIndexOutOfBoundsException.
			if (rx[i] != header[i])
				return false;
		}
		return true;
	}

	public static int checksum(byte[] data, int offset, int len) {
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum ^= data[offset + i];
		// XORing sign-extended bytes can set the high bits; the mask keeps only the low byte.
		return sum & 0xFF;
	}

	/**
	 * 6 reads the base message (30 01), 18 selects the card, whose reply carries its 8-byte serial
	 * (20 02), and 21 reads the SAM id (12 FF). apdu, when given, follows the command.
	 */
	public static byte[] buildCommand(int cmdCode, byte[] apdu) {
		byte[] cmd;
		switch (cmdCode) {
		case 6:
			cmd = new byte[] { 0x30, 0x01 };
			break;
		case 18:
			cmd = new byte[] { 0x20, 0x02 };
			break;
		case 21:
			cmd = new byte[] { 0x12, (byte) 0xFF };
			break;
		default:
			throw new IllegalArgumentException("unknown command " + cmdCode);
		}
		int apduLen = apdu == null ? 0 : apdu.length;
		// len counts the command, apdu and checksum bytes. For example, 30 01 with no apdu gives
		// len 3, bytes 00 03 and a 10-byte frame.
		int len = cmd.length + apduLen + 1;
		byte[] frame = new byte[header.length + 2 + len];
		System.arraycopy(header, 0, frame, 0, header.length);
		frame[5] = (byte) (len >> 8);
		frame[6] = (byte) len;
		System.arraycopy(cmd, 0, frame, 7, cmd.length);
		if (apdu != null)
			System.arraycopy(apdu, 0, frame, 7 + cmd.length, apduLen);
		// The sum covers index 5 up to the byte before the checksum. In a 10-byte frame that is
		// bytes 5 to 8.
		frame[frame.length - 1] = (byte) checksum(frame, 5, frame.length - 6);
		return frame;
	}

	/**
	 * Reads the 256-byte card text (UTF-16LE: name 30, sex 2, nation 4, birth 16, address 70,
	 * ID number 36 bytes) at offset, and the photo after it. The text and photo lengths are the
	 * two big-endian shorts just before offset. The base message has no fingerprint data, so
	 * fingerprint is not used.
	 */
	public static InvsIdCard parseIdCard(byte[] rx, int offset, boolean fingerprint) {
		InvsIdCard card = new InvsIdCard();
		// offset must be at least 4, because both lengths are read from the bytes before it.
		int textLen = ((rx[offset - 4] & 0xFF) << 8) + (rx[offset - 3] & 0xFF);
		int wltLen = ((rx[offset - 2] & 0xFF) << 8) + (rx[offset - 1] & 0xFF);
		card.name = text(rx, offset, 30);
		String sexCode = text(rx, offset + 30, 2);
		// Any code other than "1" or "2" leaves sex empty.
		card.sex = "1".equals(sexCode) ? "男" : "2".equals(sexCode) ? "女" : "";
		// Bytes 32 to 35 hold nation, which is not kept.
		card.birth = text(rx, offset + 36, 16);
		card.address = text(rx, offset + 52, 70);
		card.idNo = text(rx, offset + 122, 36);
		card.wlt = new byte[wltLen];
		// The photo starts textLen bytes after offset, not at a fixed 256.
		System.arraycopy(rx, offset + textLen, card.wlt, 0, wltLen);
		return card;
	}

	private static String text(byte[] rx, int offset, int len) {
		try {
			// trim removes leading and trailing chars up to U+0020, which includes both spaces and
			// NULs.
			return new String(rx, offset, len, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-16LE, so this branch is not expected to run.
			return "";
		}
	}
}
