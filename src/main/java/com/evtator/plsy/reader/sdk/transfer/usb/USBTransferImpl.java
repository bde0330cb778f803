/*
 * Moves reader frames of at most 64 bytes over an Android USB connection, picking the transfer by
 * reader mode: bulk transfers on interface endpoints for USB, USB_OLDSAM and HID_INT, and control
 * transfers for HID_CTRL. send and recv check the size, then call the synchronized sendFrame and
 * recvFrame, which use samReaderType when it is set and readerType otherwise. For USB_OLDSAM, send
 * splits a frame into a 7-byte head and a body on different endpoints. setReadTimeout sets a read
 * timeout that, when positive, replaces the default for later reads.
 */
package com.evtator.plsy.reader.sdk.transfer.usb;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.SystemClock;
import android.util.Log;

import com.evtator.plsy.reader.sdk.transfer.intf.IUSBTransfer;

@SuppressWarnings("unused")
public class USBTransferImpl implements IUSBTransfer {

    /**
     * send and recv return -24 for arrays longer than this, so a 65-byte array is rejected before
     * any transfer.
     */
    private final int maxFrameSize = 64;
    private final int bufferSize = 1024;
    private final int frameTagA = 50010;
    private final int frameTagB = 1061;
    private final int frameTagC = 33113;
    private final int defaultTimeoutMs = 1000;
    private final int longTimeoutMs = 2000;
    private final int retries = 1;

    private UsbInterface usbInterface;
    private UsbDeviceConnection connection;
    private int sendTimeoutMs = defaultTimeoutMs;
    private int recvTimeoutMs = defaultTimeoutMs;
    private ReaderType readerType = ReaderType.UNKNOWN;
    /**
     * When not UNKNOWN this wins over readerType in both sendFrame and recvFrame.
     */
    private ReaderType samReaderType = ReaderType.UNKNOWN;
    /**
     * Static, so all instances share one counter; logFrame increments it and send resets it to 0,
     * so replies after a send are numbered from 0.
     */
    private static long logSequence;
    /**
     * Zero or less means reads use recvTimeoutMs; 3000 makes every read wait up to 3000 ms.
     */
    private int overrideTimeoutMs = 0;
    private boolean debug = false;

    @Override
    public int connectBluetooth(BluetoothDevice mEnableBtDevice) {
        return -15;
    }

    @Override
    public int close() {
        // Releases the interface before closing the connection, then nulls both so later sendFrame
        // and recvFrame calls return -1.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            usbInterface = null;
            connection = null;
        }
        return 0;
    }

    /*
     * @param byte [ ] buffer 待发送数据
     *
     * @param bool hasFrameHead 有无帧头（USBSAM：24h 有帧头，USB：无帧头）
     *
     * @retval 发送字节数
     */
    private synchronized int sendFrame(byte[] buffer, boolean hasFrameHead) {
        int ret = 0;
        int ep;
        String funcname = "";

        // Returns -1 before any transfer when there is no interface or no buffer.
        if (usbInterface == null || buffer == null) {
            return -1;
        }

        ReaderType hwtype = readerType;
        if (!samReaderType.equals(ReaderType.UNKNOWN)) {
            hwtype = samReaderType;
        }

        if(isDebug()) {

        }

        switch (hwtype) {
            case USB: {
                ep = 1; // write endpoint
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // write endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, sendTimeoutMs);
                funcname = "bulkTransfer";
            }
            break;
            case USB_OLDSAM: {
                // USB_OLDSAM sends frame heads on endpoint 1 and bodies on endpoint 3.
                if (hasFrameHead)
                    ep = 1; // write endpoint1
                else
                    ep = 3; // write endpoint2
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // write endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, sendTimeoutMs);
                funcname = "bulkTransfer";
            }
            break;
            case HID_CTRL: {
                // HID_CTRL writes through a control transfer, so no interface endpoint is used.
                ret = connection.controlTransfer(0x21, 0x09, 0x0200, 0, buffer, buffer.length, sendTimeoutMs);
                funcname = "controlTransfer";
            }
            break;
            case HID_INT: {
                ep = 1; // write endpoint
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // write endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, sendTimeoutMs);
                funcname = "bulkTransfer";
            }
            break;
            // UNKNOWN leaves ret at 0, so send reports 0 bytes written.
            default:
                break;
        }
        if (isDebug() && ret < 0) {
            Log.e("USBTransferImpl", "sendFrame call " + funcname + " ret=" + ret);
        }
        return ret;
    }

    /*
     * @param byte [ ] buffer 接收buffer
     *
     * @param bool hasFrameHead 有无帧头（USBSAM：24h 有帧头，USB：无帧头）
     *
     * @retval 接收字节数
     *
     */
    private synchronized int recvFrame(byte[] buffer, boolean hasFrameHead) {
        int ret = 0;
        int ep;
        int timeout;
        String funcname = "";

        if (usbInterface == null) {
            return -1;
        }

        ReaderType hwtype = readerType;
        if (!samReaderType.equals(ReaderType.UNKNOWN)) {
            hwtype = samReaderType;
        }

        // Example: recvTimeoutMs 1000 and overrideTimeoutMs 2500 give a 2500 ms read.
        timeout = recvTimeoutMs;
        if (overrideTimeoutMs > 0) {
            timeout = overrideTimeoutMs;
        }
        switch (hwtype) {
            case USB: {
                ep = 0; // read endpoint
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // read endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
                funcname = "bulkTransfer";
            }
            break;
            case USB_OLDSAM: {
                // Heads are read from endpoint 0 and other data from endpoint 2; recv asks for the
                // head path whenever its timeout argument is positive.
                if (hasFrameHead)
                    ep = 0; // read endpoint1
                else
                    ep = 2; // read endpoint2
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // read endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
                funcname = "bulkTransfer";
            }
            break;
            case HID_CTRL: {
                if (hasFrameHead) {
                    // Waits 1 ms before a head read in HID_CTRL mode.
                    SystemClock.sleep(1);
                }
                ret = connection.controlTransfer(0xa1, 0x01, 0x0100, 0, buffer, buffer.length, timeout);
                funcname = "controlTransfer";

            }
            break;
            case HID_INT: {
                ep = 0; // read endpoint
                UsbEndpoint endpoint = usbInterface.getEndpoint(ep); // read endpoint
                ret = connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
                funcname = "bulkTransfer";
            }
            break;
            default:
                break;
        }

        // Only negative results are logged; a 0-byte read passes silently.
        if (ret <= 0 && isDebug() && (ret < 0)) {
            Log.e("USBTransferImpl", "recvFrame call " + funcname + " ret=" + ret + ",retry_times=" + retries);
        }
        return ret;
    }

    @Override
    public int send(byte[] databytes) {
        int ret = 0;

        if (databytes.length > maxFrameSize) {
            return -24;
        }

        byte[] sendbytes;
        int sendret;
        int offset = 0;
        boolean hasFrameHead;

        // The split is chosen by readerType alone, not by samReaderType.
        if (ReaderType.USB_OLDSAM.compareTo(readerType) == 0) {
            // 拆两个包发送
            hasFrameHead = true;
        } else {
            // 可以直接发送包
            hasFrameHead = false;
        }

        if (hasFrameHead) {
            // send first 7 bytes
            sendbytes = new byte[7];
            // databytes must hold at least 7 bytes here, or arraycopy throws.
            System.arraycopy(databytes, 0, sendbytes, 0, 7);
            sendret = sendFrame(sendbytes, hasFrameHead);
            // A short head write ends the send with that short count or error. Example: a 20-byte
            // frame sends 7 head bytes, then 13 from offset 7, returning 20.
            if (sendret < 7) {
                return sendret;
            }
            offset += sendret;
        }

        // send remaining x bytes
        sendbytes = new byte[databytes.length - offset];
        System.arraycopy(databytes, offset, sendbytes, 0, sendbytes.length);
        sendret = sendFrame(sendbytes, false);
        // A failed body write returns its negative code even though the head already went out.
        if (sendret < 0) {
            return sendret;
        }
        offset += sendret;

        // send completed
        ret = offset;
        logFrame("send", databytes, ret);
        // Resetting after logging makes the next logged frame number 0.
        logSequence = 0;

        return ret;
    }

    @Override
    public int recv(byte[] databytes, int timeout_ms) {
        int ret = 0;

        if (databytes.length > maxFrameSize) {
            return -24;
        }

        // A positive timeout_ms only selects the head path; the actual wait still comes from
        // recvTimeoutMs or the override, so recv(buf, 500) waits 1000 ms by default.
        boolean hasFrameHead = timeout_ms > 0;

        if (hasFrameHead) {
            // receive
            byte[] recvbuff = new byte[databytes.length];
            // Reading into a scratch buffer leaves databytes untouched on failure; only received
            // bytes are copied.
            int recvRet = recvFrame(recvbuff, hasFrameHead);
            if (recvRet > 0) {
                System.arraycopy(recvbuff, 0, databytes, 0, recvRet);
                ret += recvRet;
            }
        } else {
            // receive
            ret = recvFrame(databytes, hasFrameHead);
        }

        if (ret > 0) {
            logFrame("recv", databytes, ret);
        }

        return ret;
    }

    /**
     * Builds lines like "0 send(2) : 0a1b" from the sequence, flag, count and the first numbytes
     * bytes.
     */
    private void logFrame(String flag, byte[] databytes, int numbytes) {
        if (debug) {
            String frame = logSequence++ + " " + flag + "(" + numbytes + ") : ";
            for (int i = 0; i < numbytes; i++) {
                frame += String.format("%02x", databytes[i]);
            }
            Log.e("USBTransferImpl", frame);
        }
    }

    @Override
    public int read(byte[] databytes) {
        // A zero timeout takes the direct path without a frame head.
        return recv(databytes, 0);
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setReadTimeout(int timeout_ms) {
        // A value of 0 or less brings back recvTimeoutMs for later reads.
        overrideTimeoutMs = timeout_ms;
    }

}
