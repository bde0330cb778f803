/*
 * Integer result codes shared by Bluetooth reader calls: 0 for success and -1 for failure.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

public class BluetoothStatus {
    public static int success = 0;
    public static int failure = -1;
}
