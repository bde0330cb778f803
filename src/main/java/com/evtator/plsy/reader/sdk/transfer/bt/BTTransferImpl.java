/*
 * Carries the reader's bytes over a Bluetooth RFCOMM socket. connectBluetooth opens the socket and
 * keeps its two streams, send writes and flushes a whole buffer, and read polls until bytes arrive
 * or the timeout passes. The socket and streams are shared state that close clears, so send and
 * read return -1 until a connect succeeds. Failures come back as -1 rather than as exceptions.
 */
package com.evtator.plsy.reader.sdk.transfer.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Byte transfer over a classic Bluetooth serial (SPP) socket. A read waits in real time for data.
 */
public class BTTransferImpl implements ITransfer {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Bounds how long read waits for the first byte to arrive; it does not limit how many bytes
     * one read returns.
     */
    private static final int READ_TIMEOUT_MS = 1500;

    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    @Override
    public int connectBluetooth(BluetoothDevice device) {
        // Drops any earlier socket first, so reconnecting never leaves the previous link open.
        close();
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            return 0;
        } catch (IOException e) {
            // Clears the fields so that send and read see a null stream, not a half-opened socket.
            close();
            return -1;
        }
    }

    @Override
    public int close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clears the fields even when socket.close threw, so the transfer is always left in the
        // not-connected state.
        socket = null;
        inputStream = null;
        outputStream = null;
        return 0;
    }

    @Override
    public int send(byte[] buf) {
        if (outputStream == null) {
            return -1;
        }
        try {
            outputStream.write(buf);
            outputStream.flush();
            // OutputStream.write(byte[]) hands over every byte or throws, so the full length is
            // the count sent.
            return buf.length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int read(byte[] buf) {
        if (inputStream == null) {
            return -1;
        }
        try {
            long end = System.currentTimeMillis() + READ_TIMEOUT_MS;
            // Polls every 10 ms instead of blocking in read, which bounds the wait. For example,
            // if the reader sends nothing, this returns -1 after about 1500 ms.
            while (inputStream.available() <= 0) {
                if (System.currentTimeMillis() > end) {
                    return -1;
                }
                Thread.sleep(10);
            }
            // Reads only what has already arrived, capped by buf. With 40 bytes waiting and a
            // 32-byte buf it returns 32 and leaves 8 for the next call, so a reply can come back
            // in several pieces.
            return inputStream.read(buf, 0, Math.min(buf.length, inputStream.available()));
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    @Override
    public int recv(byte[] buf, int timeoutMs) {
        return read(buf);
    }
}
