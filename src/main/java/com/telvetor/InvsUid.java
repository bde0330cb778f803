/*
 * UUID constants for Bluetooth services, characteristics and a descriptor. All use the standard
 * Bluetooth base form except the two 49535343 groups. Several fields repeat the same value, and
 * Blt2 uses sppFourthUuid to open its RFCOMM socket.
 */
package com.telvetor;

import java.util.UUID;

public class InvsUid {

	/**
	 * In base form, 0x2902 is the standard Client Characteristic Configuration descriptor.
	 */
	public static final UUID ccdDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID serviceFfe0Uuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID charFfe4Uuid = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
	public static final UUID charFfe5Uuid = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
	public static final UUID charFfe9Uuid = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

	/**
	 * Holds the same value as serviceFfe0Uuid, as does serviceFfe0SecondUuid. charFfe1Uuid and
	 * charFfe1SecondUuid also match each other.
	 */
	public static final UUID serviceFfe0AltUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID charFfe1Uuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	public static final UUID serviceFfe0SecondUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID charFfe1SecondUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	public static final UUID issscServiceUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
	public static final UUID issscCharUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

	/**
	 * Same service value as issscServiceUuid, paired with a different characteristic.
	 */
	public static final UUID issscServiceAltUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
	public static final UUID issscAuxUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");

	/**
	 * All five spp fields hold the same value: 0x1101 in base form, the Serial Port Profile ID.
	 */
	public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID sppAltUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID sppSecondUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID sppThirdUuid =  UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID sppFourthUuid =  UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
