/*
 * Reworks the shared framing for a USBTransferImpl, receiving through transfer.recv into a 64-byte
 * cache instead of the timed read loops. The frame layouts and checksum rules match the shared
 * version. The receive methods, however, check the announced length against buf before reading the
 * body and report header read failures as -25 or -18. A short frame announcing 255 bytes is read
 * further until recv fails twice in a row. The send methods treat only a negative transfer result
 * as an error.
 */
package com.evtator.plsy.reader.sdk.frame.usb;

import android.os.SystemClock;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.usb.USBTransferImpl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class USBFrameImpl extends CommonFrameImpl {
    /**
     * Size of the cache that each receive method passes to transfer.recv.
     */
    private final int packetSize = 64;

    public USBFrameImpl() {
        transfer = new USBTransferImpl();
    }
    @Override
    public int send(byte[] buf) {
        if (buf == null) {
            return -1;
        }

        ByteBuffer buffer = ByteBuffer.allocate(buf.length + longHeader.length);
        buffer.put(longHeader, 0, longHeader.length);
        buffer.put(buf, 0, buf.length);
        int sendLen = transfer.send(buffer.array());
        // A partial send is returned as its count rather than as an error.
        if (sendLen < 0) {
            return -2;
        }
        return sendLen;
    }

    /**
     * Long Frame receiving with CheckSum
     */
    @Override
    public int receive(byte[] buf, boolean wordLength) {
        int length = 0;
        int headerLength = longHeader.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(buf.length);
        byte[] cache = new byte[packetSize];
        // The second argument is headerLength here and 0 in the body loop. A negative result gives
        // -25, and fewer than seven bytes gives -18.
        int rLength = transfer.recv(cache, headerLength);
        if (rLength < 0) return -25;
        if(rLength < headerLength) return -18;

        System.arraycopy(cache, 0, buffer.array(), length, rLength);
        length += rLength;
        byte[] headerBuf = new byte[longHeader.length];
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.get(headerBuf, 0, headerBuf.length);
        if (ByteBuffer.wrap(headerBuf).compareTo(ByteBuffer.wrap(
                longHeader)) != 0) {
            return -4;
        }

        int frameLength = buffer.getShort();
        // Rejecting any frame larger than buf up front means the clamp below only trims the last
        // read. For example, a 64-byte buf allows frameLength up to 57.
        if (frameLength < 0 || headerLength + frameLength > buf.length)  {
            return -14;
        }

        while(length < headerLength + frameLength) {
            // A negative count ends with -5. A zero count adds nothing and the loop reads again.
            int count = transfer.recv(cache, 0);
            if (count < 0) {
                return -5;
            }

            if (length + count > buf.length) {
                count = buf.length - length;
            }

            System.arraycopy(cache, 0, buffer.array(), length, count);
            length += count;
        }

        if (wordLength) {
            if (length < headerLength + frameLength) {
                return -14;
            }

            byte checksum = xorChecksum(buffer.array(), longHeader.length, frameLength + 2);
            if (checksum != 0) {
                return -6;
            }
        }

        int recvLen = frameLength - 1;
        if (recvLen >= 0) {
            buffer.get(buf, 0, recvLen);
        }
        return recvLen;
    }

    @Override
    public int sendShortFrame(byte[] buf) {
        // header, buf[0] payload bytes, checksum
        ByteBuffer buffer = ByteBuffer.allocate(shortHeader.length + buf[0] + 1);
        buffer.put(shortHeader);
        buffer.put(buf, 0, buf[0]);
        // Appending the XOR of everything before it makes the whole frame XOR to zero.
        buffer.put(xorChecksum(buffer.array(), 0, shortHeader.length + buf[0]));

        int sendLen = transfer.send(buffer.array());
        if (sendLen < 0) {
            return -2;
        }

        // Success returns 0, not the byte count that the shared version returns.
        return 0;
    }


    /**
     * Short Frame receiving with CheckSum
     */
    @Override
    public int receiveShortFrame(byte[] buf) {
        int headerLength = shortHeader.length + 1; // Header + length byte
        ByteBuffer buffer = ByteBuffer.allocate(buf.length);
        byte[] cache = new byte[packetSize];
        // Asks for the two header bytes and the length byte. A failed recv gives -25, and fewer
        // than three bytes gives -18.
        int rLength = transfer.recv(cache, headerLength);
        if (rLength < 0) return -25;
        if(rLength < headerLength) return -18;

        System.arraycopy(cache, 0, buffer.array(), 0, rLength);
        byte[] headerBuf = new byte[shortHeader.length];
        buffer.get(headerBuf, 0, headerBuf.length);
        if (ByteBuffer.wrap(headerBuf).compareTo(ByteBuffer.wrap(
                shortHeader)) != 0) {
            return -4;
        }

        int frameLength = buffer.get() & 0xff;
        // A 255-length frame needs a buf of at least 258 bytes.
        if (frameLength + headerLength > buf.length) {
            return -14;
        }
        while(rLength < frameLength + headerLength) {
            int count = transfer.recv(cache, 0);
            if (count < 0) {
                return -5;
            }

            if (rLength + count > buf.length) {
                count = buf.length - rLength;
            }

            System.arraycopy(cache, 0, buffer.array(), rLength, count);
            rLength += count;
        }

        // A length byte of 255 means the frame may be longer: read until two
        // consecutive reads fail, then drop trailing zero padding.
        if (frameLength == 255) {
            // i counts consecutive negative recv results, and any successful read, even of zero
            // bytes, resets it.
            int i = 0;
            for (;;) {
                SystemClock.sleep(1);
                int count = transfer.recv(cache, 0);
                if (count < 0) {
                    i++;
                    if (i == 2) {
                        break;
                    }
                    continue;
                }

                // In this extended read, overflowing buf is an error rather than a clamp.
                if (rLength + count > buf.length) {
                    return -14;
                }

                System.arraycopy(cache, 0, buffer.array(), rLength, count);
                rLength += count;
                i = 0;
            }
            // Recomputes the length as the bytes after the length byte, then strips trailing zeros
            // down to index 258 at most. For example, 300 bytes received with four trailing zeros
            // give 297, then 293.
            frameLength = rLength - shortHeader.length - 1;
            for (i = rLength - 1;
                 i >= 255 + shortHeader.length + 1;
                 i--) {
                if (buffer.array()[i] != 0) {
                    break;
                }
                frameLength--;
            }
        }

        // Starts at the first header byte and uses the trimmed length in the 255 case.
        byte checksum = xorChecksum(buffer.array(), 0, headerLength + frameLength);
        if (checksum != 0) {
            return -6;
        }

        // Copies from position 3 and drops the final byte, so the 293 example returns 292.
        int recvLen = frameLength - 1;
        buffer.get(buf, 0, recvLen);
        return recvLen;
    }
}
