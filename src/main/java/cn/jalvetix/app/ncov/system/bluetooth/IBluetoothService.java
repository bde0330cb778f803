/*
 * The contract each reader type implements, so BluetoothFactory can connect, read and disconnect;
 * it compares connect results against BluetoothStatus.success.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothService {
    public int connect(BluetoothDevice btDevice);
    public int disconnect();
    public int readCard(final BluetoothResultCallback callback);
}
