/*
 * Wraps byte payloads in two frame formats and moves them over the ITransfer that a subclass
 * installs. A long frame is a five-byte header, then a big-endian 16-bit length, then that many
 * bytes, and its XOR from the length field onward is zero. A short frame is a two-byte header,
 * then a length byte counting the bytes after it, and the XOR of the whole frame is zero. Each
 * receive first waits a bounded time for the fixed header, then checks it and reads up to the
 * stated length. It then verifies the checksum and copies out the body without its final byte.
 * Failures come back as negative codes.
 */
package com.evtator.plsy.reader.sdk.frame.common;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonFrameImpl implements IFrame {

    /**
     * Assigned by each subclass constructor, and every open, close, read and write goes through
     * it.
     */
    protected ITransfer transfer;
    protected static final byte[] shortHeader = new byte[]{
            (byte) 0x55, (byte) 0xAA };

    protected static final byte[] longHeader = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, (byte) 0x69 };

    /**
     * Bounds the header wait and the short-frame body wait. The long-frame body wait allows three
     * times this, which is 6000 ms.
     */
    protected final long timeoutMs = 2000;
    protected boolean ready = false;

    @Override
    public int openDevice(BluetoothDevice device)
    {
        return transfer.connectBluetooth(device);
    }

    @Override
    public int close()
    {
        return transfer.close();
    }

    /**
     * Each pass reads into a fresh array of lengthRequired bytes, so the total can run past
     * lengthRequired and buffer needs room for that. A -1 read stops early and returns the count
     * so far. Running past timeoutMs returns -3.
     */
    private int readAvailable(byte[] buffer, int lengthRequired)
    {
        long timeBeg;
        int length = 0;
        int rlength = 0;

        timeBeg = SystemClock.elapsedRealtime();
        do {
            byte[] subBuffer= new byte[lengthRequired];
            rlength = transfer.read(subBuffer);
            if(rlength>0){
                System.arraycopy(subBuffer,0,buffer,length,rlength);
                length += rlength;
            }
            if(length>=lengthRequired   || rlength==-1){
                break;
            }
            if(SystemClock.elapsedRealtime() - timeBeg > timeoutMs) {
                return -3;
            }
        } while(true);
        return length;
    }

    /**
     * Including the sender's checksum byte in the range gives zero for an intact frame, which is
     * how the receive methods validate it.
     */
    protected byte xorChecksum(byte[] buf, int offset, int len) {
        byte checksum = 0;

        for (int i = 0; i < len; i++) {
            checksum ^= buf[offset + i];
        }
        return checksum;
    }

    @Override
    public int send(byte[] buf) {
        ByteBuffer buffer;

        // buf is sent unchanged after the header, so the caller must supply the length field and
        // the checksum.
        buffer = ByteBuffer.allocate(buf.length + longHeader.length);
        buffer.put(longHeader, 0, longHeader.length);
        buffer.put(buf, 0, buf.length);
        int sendLength = transfer.send(buffer.array());
        // A short write reports -2; otherwise the count includes the five header bytes.
        if(sendLength<buffer.array().length){
            return -2;
        }
        return sendLength;
    }

    /**
     * Long Frame receiving with CheckSum
     */
    @Override
    public int receive(byte[] buf, boolean wordLength) {
        ByteBuffer buffer;
        int length = 0;
        int frameLength = 0;
        int headerLength = longHeader.length + 2;
        long timeBeg;

        buffer = ByteBuffer.allocate(buf.length);
        byte[] subBuffer= new byte[64];
        // The first seven bytes are the header plus the two-byte length. A timeout, a -1 read or
        // too few bytes all end as -18.
        int rlength = readAvailable(subBuffer,headerLength);
        if(rlength<headerLength){
            return -18;

        }
        System.arraycopy(subBuffer,0,buffer.array(),length,rlength);
        length+=rlength;
        byte[] headerBuf = new byte[longHeader.length];
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.get(headerBuf, 0, headerBuf.length);
        if (ByteBuffer.wrap(headerBuf).compareTo(ByteBuffer.wrap(longHeader)) != 0) {
            return -4;
        }

        // getShort is signed, so lengths of 0x8000 and above go negative and give -14. For
        // example, bytes 00 04 give 4, and the loop then waits for 11 bytes in total.
        frameLength = buffer.getShort();
        if (frameLength < 0)  {
            return -14;
        }

        timeBeg = SystemClock.uptimeMillis();
        while (length < headerLength + frameLength) {
            if ((SystemClock.uptimeMillis() - timeBeg) > timeoutMs*3) {
                return -3;
            }

            int rLength = transfer.read(subBuffer);
            if (rLength <= 0) {
                return -5;
            }

            if (buf.length - length < rLength) {
                rLength = buf.length - length;
            }

            if (rLength > 0) {
                System.arraycopy(subBuffer, 0, buffer.array(), length, rLength);
                length += rLength;
            }
        }

        if (wordLength) {
            // The range is the two length bytes plus the body, starting at offset 5, and it is
            // checked only when wordLength is true. With frameLength 4 that covers bytes 5 through
            // 10.
            if (xorChecksum(buffer.array(),
                    longHeader.length, frameLength + 2) != 0) {
                return -6;
            }
        }

        // The position is 7 here, so this copies the body minus its final byte. frameLength 0
        // returns -1 and copies nothing.
        int recvLen = frameLength - 1;
        if (recvLen >= 0) {
            buffer.get(buf, 0, recvLen);
        }
        return recvLen;
    }

    @Override
    public int sendShortFrame(byte[] buf) {
        ByteBuffer buffer;

        // buf[0] becomes the length byte and also sets how many bytes of buf, itself included, are
        // copied. For example, {3, x, y} is sent as 55 AA 03 x y c, where c is the XOR of the
        // first five bytes.
        buffer = ByteBuffer.allocate(shortHeader.length + buf[0] + 1);
        buffer.put(shortHeader);
        buffer.put(buf, 0, buf[0]);
        buffer.put(xorChecksum(buffer.array(),
                0, shortHeader.length + buf[0]));
        int sendLength = transfer.send(buffer.array());
        if(sendLength<buffer.array().length){
            return -2;
        }
        return sendLength;
    }

    /**
     * Short Frame receiving with CheckSum
     */
    @Override
    public int receiveShortFrame(byte[] buf) {
        ByteBuffer buffer;
        int frameLength = 0;
        int headerLength = shortHeader.length + 1;
        long timeBeg;

        buffer = ByteBuffer.allocate(buf.length);
        // Reads the header and length byte straight into the backing array. A negative result,
        // such as the -3 timeout, is returned unchanged.
        int rLength = readAvailable(buffer.array(),headerLength);
        if(rLength<0){
            return rLength;
        }

        byte[] headerBuf = new byte[shortHeader.length];
        buffer.get(headerBuf, 0, headerBuf.length);
        if (ByteBuffer.wrap(headerBuf).compareTo(ByteBuffer.wrap(shortHeader)) != 0) {
            return -4;
        }

        // The value is masked to the range 0..255, and the frame ends at 3 + frameLength bytes.
        frameLength = buffer.get() & 0xff;
        timeBeg = SystemClock.uptimeMillis();
        while (rLength < headerLength + frameLength) {
            if ((SystemClock.uptimeMillis() - timeBeg) > timeoutMs) {
                return -3;
            }

            byte[] subBuffer= new byte[64];
            int getDateLen = transfer.read(subBuffer);
            if(getDateLen <= 0){
                return -5;
            }

            if (buf.length - rLength < getDateLen) {
                getDateLen = buf.length - rLength;
            }

            if (getDateLen > 0) {
                System.arraycopy(subBuffer, 0, buffer.array(), rLength, getDateLen);
                rLength += getDateLen;
            }
        }

        // Unlike the long frame, this checksum is always checked and starts at the first header
        // byte.
        if (xorChecksum(buffer.array(), 0, headerLength + frameLength) != 0) {
            return -6;
        }

        // The position is 3 here, so 55 AA 03 x y c returns 2 and copies x and y.
        int recvLen = frameLength - 1;
        buffer.get(buf, 0, recvLen);

        return recvLen;
    }

    @Override
    public ITransfer getTransfer(){
        return transfer;
    }

}
