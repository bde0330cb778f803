/*
 * Static JNI bridge: the class initializer loads the native library, and each wrapper maps the
 * native status to SDK codes.
 */
package com.evtator.plsy.reader.sdk.ccid;

public class CCIDReader {
	static {
		System.loadLibrary("ccid-reader-jni");
	}
	
	private static native int CloseReader();
	private static native int TypeBFindCard(byte[] rfUID);
	private static native int TypeBSelectCard(byte[] snr);
	private static native int TypeBReadBaseMsg(byte[] baseMsg);

	public static int close() {
		return CloseReader();
	}

	public static int findCard(byte[] rfUID) {
		// Only the low 8 bits of the native result are compared: 0x9f gives 0, 0x80 gives -19, and
		// any other value gives -7.
		byte retByte = (byte) TypeBFindCard(rfUID);
		if (retByte == (byte) 0x9f) {
			return 0;
		} else if (retByte == (byte) 0x80) {
			return -19;
		} else {
			return -7;
		}
	}
	public static int selectCard(byte[] snr) {
		byte retByte = (byte) TypeBSelectCard(snr);
		// Select and read succeed only on 0x90; any other value maps to -7.
		if (retByte == (byte) 0x90) {
			return 0;
		} else {
			return -7;
		}
	}
	public static int readBaseMsg(byte[] baseMsg) {
		byte retByte = (byte) TypeBReadBaseMsg(baseMsg);
		if (retByte == (byte) 0x90) {
			return 0;
		} else {
			return -7;
		}
	}

}
