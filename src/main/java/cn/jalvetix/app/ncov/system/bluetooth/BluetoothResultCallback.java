/*
 * Receives a card read result as a PersonInfo, along with a status code and a message.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

public interface BluetoothResultCallback {
    void onResult(PersonInfo result, int resultCode, String msg);
}
