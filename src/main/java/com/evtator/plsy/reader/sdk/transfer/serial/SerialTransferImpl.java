/*
 * Carries reader bytes over a serial port by delegating each write and read to a CommonSerialPort
 * created with the object, with hex dumps of the traffic when debug is on. The port is cleared
 * before every write, and the timed recv reads exactly like read. close shuts the port, then the
 * log writer if one exists.
 */
package com.evtator.plsy.reader.sdk.transfer.serial;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.evtator.idr.comm.serial.CommonSerialPort;
import com.evtator.plsy.reader.sdk.common.ReaderLog;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

import java.io.FileWriter;
import java.io.IOException;

@SuppressWarnings("unused")
public class SerialTransferImpl implements ITransfer {

    private FileWriter logWriter;
    private CommonSerialPort serialPort = new CommonSerialPort();
    private boolean debug = false;

    @Override
    public int close() {
        // Returns 0 whatever closePort does, and an IOException from the log writer is printed,
        // not passed on.
        serialPort.closePort();
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int send(byte[] databytes) {
        int ret = -1;

        if (serialPort != null) {
            // Each send starts from a cleared port, and the whole array is written, so the result
            // is the count from writePort.
            serialPort.clearPort();
            ret = serialPort.writePort(databytes, databytes.length);
            if (isDebug()) {
                String log = "send:" + ReaderLog.bytesToHex(databytes, databytes.length) + ", ret = " + ret;
                ReaderLog.getInstance().writeLog(log + "\r\n");
                Log.d("SerialTransferImpl", log);
            }
        }

        return ret;
    }

    @Override
    public int read(byte[] databytes) {
        int ret = -1;

        if (serialPort != null) {
            // The read is capped at the array length; on a positive count only that many bytes are
            // dumped (3 bytes read gives six hex digits), otherwise the log holds the return code.
            ret = serialPort.readPort(databytes, databytes.length);
            if (isDebug()) {
                String log = "recv:";
                if (ret > 0) {
                    log += ReaderLog.bytesToHex(databytes, ret);
                } else {
                    log += "  recvRet = " + ret;
                }
                ReaderLog.getInstance().writeLog(log + "\r\n");
                Log.d("SerialTransferImpl", log);
            }
        }

        return ret;
    }

    @Override
    public int recv(byte[] databytes, int timeoutMs) {
        // timeoutMs is ignored; the wait is whatever readPort does.
        return read(databytes);
    }

    @Override
    public int connectBluetooth(BluetoothDevice mEnableBtDevice) {
        // Serial transport has no Bluetooth link; the fixed -15 is returned without touching the
        // device.
        return -15;
    }

    public boolean isDebug() {
        return debug;
    }

}
