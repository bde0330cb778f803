package com.evtator.idr.comm.serial;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The reader's serial port, read and written through its device file; the line settings are the
 * system's.
 */
public class CommonSerialPort {
    private static final String PORT = "/dev/ttyS4";

    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    /**
     * If either stream fails to open, both are closed and nulled. Reads and writes then return -1
     * instead of throwing.
     */
    public CommonSerialPort() {
        try {
            inputStream = new FileInputStream(PORT);
            outputStream = new FileOutputStream(PORT);
        } catch (IOException e) {
            closePort();
        }
    }

    public void closePort() {
        try {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The streams are nulled even when close throws, so later calls see a closed port.
        inputStream = null;
        outputStream = null;
    }

    /**
     * Drops bytes already waiting, so the next read sees only the reply to the next write.
     */
    public void clearPort() {
        try {
            if (inputStream != null)
                inputStream.skip(inputStream.available());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int writePort(byte[] data, int len) {
        if (outputStream == null)
            return -1;
        try {
            // OutputStream.write either writes all len bytes or throws, so len is returned only on
            // a full write.
            outputStream.write(data, 0, len);
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    public int readPort(byte[] buf, int len) {
        if (inputStream == null)
            return -1;
        try {
            // This may return fewer than len bytes, or -1 at end of stream. A full reply may need
            // several reads.
            return inputStream.read(buf, 0, len);
        } catch (IOException e) {
            return -1;
        }
    }
}
