/*
 * Drives a Bluetooth card reader over an insecure RFCOMM socket: connect opens the socket and its
 * streams, then confirms the device with a version query, and disconnect releases them. Two frame
 * formats share the streams: readVersion uses sendAuthCommand and receiveAuthReply, whose frames
 * start with frameHeader, carry a one-byte length and end in an XOR checksum, while the other
 * commands use sendFrame and receivePacket, whose frames start with headerPrefix and a big-endian
 * two-byte length. Both paths go through writeBytes and readBytes, which lock on the instance and
 * return -1 until connect has set the streams. readSecondInfo hands the identity bytes to the
 * static parseInfo, which picks one of three fixed-offset UTF-16LE layouts by byte 248 and fills a
 * SecondIDInfo.
 */
package com.Evtator.iDRBtLib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.pelderex.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class iDRBtDev {

    /**
     * Set by connect, then closed and nulled by disconnect.
     */
    private BluetoothSocket socket;
    private BluetoothDevice device;

    private InputStream inputStream;
    private OutputStream outputStream;

    private final int maxLength = 261;

    /**
     * Service UUID handed to createInsecureRfcommSocketToServiceRecord when connect opens the
     * socket.
     */
    private final static UUID serviceUuid = UUID.fromString("");

    /**
     * Prepended by sendFrame to each outgoing frame and compared with the first bytes of each
     * reply in receivePacket; the length field there is read right after it.
     */
    private final static byte[] headerPrefix = new byte[]{};
    /**
     * Opens every frame on the version channel in both directions; sendAuthCommand includes it in
     * the XOR checksum and receiveAuthReply rejects replies that don't start with it.
     */
    private final static byte[] frameHeader = new byte[]{(byte) 0x55, (byte) 0xAA};

    /**
     * Set by connect from version[1] >= 20; the byte is compared signed, so reported values of
     * 0x80 and above count as below 20.
     */
    private boolean highVersion = false;

    /**
     * Non-static inner class, so it is created through a reader instance, as dev.new
     * SecondIDInfo(). parseInfo fills the text fields and cardType, and readSecondInfo adds photo
     * and status; cardType starts at 67, the value parseInfoDefault also writes.
     */
    public class SecondIDInfo
    {
        public String name;
        public String sex;
        public String sexCode;
        public String nation;
        public String birthDate;
        public String address = "";
        public String idNumber;
        public String issuingAuthority = "";
        public String validFrom;
        public String validTo;
        public Bitmap photo;
        public int status;
        public int cardType = 67;
        public String fullName = "";
        public String passNumber;
        public String issueCount;
    };

    /**
     * Filled by readMoreAddress, which sets address1 to address4 in order for as many 70-byte
     * parts as the reply holds and leaves the rest as they were.
     */
    public class MoreAddrInfo
    {
        public String address1;
        public String address2;
        public String address3;
        public String address4;
    };

    public class SamIDInfo
    {

    };

    /**
     * Read by parseInfoDefault at index nation code minus one; codes outside 1 to the table length
     * take its fallback branch.
     */
    private final static String[] lookupTable = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", ""
    };

    /**
     * Returns 0 on success or a negative code for the step that failed: -1 null device, -2 socket
     * creation, -3 connect, -4 stream access, -5 version query, -6 first version byte not 0x18,
     * 0x19 or 0x1A. The device field is stored before any step can fail.
     */
    public int connect(BluetoothDevice device) {
        if(device == null) {
            Log.e("", "device is null");
            return -1;
        }

        this.device = device;

        try {
            socket = this.device.createInsecureRfcommSocketToServiceRecord(serviceUuid);
        } catch (IOException e) {
            Log.e("", "create failed", e);
            return -2;
        }

        try {
            // socket.connect() blocks until the link is up or throws; a failed socket is closed
            // here before returning -3.
            socket.connect();
        } catch (IOException e) {
            Log.e("", "connect failed", e);
            try {
                socket.close();
            } catch (IOException ex) {
                Log.e("", "close device failed while connect failed");
            }
            return -3;
        }

        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("", "get stream failed", e);

            try {
                socket.close();
            } catch (IOException ex) {
                Log.e("", "close device fialed while get stream failed");
            }

            return -4;
        }

        // 检测设备是否为正确的读卡器
        // 方法是获取设备的版本号, 读卡器有各自的开发代码
        byte[] version = new byte[3];
        Log.d("typeAReadVersion(version)", "");
        // The version query runs over the freshly opened streams, so it also checks that the peer
        // answers this protocol; from here on each failure calls disconnect to close streams and
        // socket.
        int ret = readVersion(version);

        Log.d("typeAReadVersion(version)", "" + ret + " version[0]=" + version[0] + " version[1]=" + version[1] + " version[2]=" + version[2]);

        // 获取版本号错误
        if(ret < 0) {
            disconnect();
            return -5;
        }

        // 不正确的读卡器
        if(version[0] != 0x18 && version[0] != 0x19 && version[0] != 0x1A) {
            disconnect();
            return -6;
        }

        // Example: version {0x18, 25, 3} gives highVersion true, {0x18, 12, 3} gives false, and
        // {0x18, (byte)0x90, 3} also gives false because 0x90 is -112 as a byte.
        highVersion = false;
        if(version[1] >= 20)
            highVersion = true;

        return 0;
    }

    /**
     * Closes input, output and socket in that order and nulls the fields only if all three closes
     * succeed; an IOException skips the remaining closes and the nulling and is only logged. With
     * nothing open it does nothing, as each close is null-guarded.
     */
    public void disconnect() {
        try {
            if(inputStream != null)
                inputStream.close();
            if(outputStream != null)
                outputStream.close();
            if(socket != null)
                socket.close();

            inputStream = null;
            outputStream = null;
            socket = null;
        } catch (IOException e) {
            Log.e("", "close failed", e);
        }
    }

    /**
     * Runs a new version query and returns -1 if it fails. Only first byte 0x18 gives a nonzero
     * result, chosen by the signed second byte: below 20 gives 1, 20 to 39 gives 2, 40 to 59 gives
     * 3, anything else 0.
     */
    public int getCardType()
    {
        // 检测设备是否为正确的读卡器
        // 方法是获取设备的版本号, 读卡器有各自的开发代码
        byte[] version = new byte[3];
        int ret = readVersion(version);
        if (ret < 0)
            return -1;

        byte a = version[0];
        byte b = version[1];
        byte c = version[2];

        // Example: {0x18, 45, 0} returns 3, {0x18, 60, 0} falls through to 0, {0x18, (byte)0xC8,
        // 0} returns 1 because 0xC8 is -56, and {0x19, 5, 0} returns 0.
        if (a == 0x18)
        {
            if (b < 20)
                return 1;
            else if (b >= 20 && b <= 39)
                return 2;
            else if (b >= 40 && b <= 59)
                return 3;
        }
        return 0;
    }

    /**
     * Writes and flushes the whole array under the instance lock; returns its length on success,
     * -1 when not connected and -2 when the stream throws.
     */
    private int writeBytes(byte[] bytes) {
        synchronized(this) {
            if(outputStream != null) {
                try {
                    outputStream.write(bytes);
                    outputStream.flush();
                } catch (IOException e) {
                    Log.e("", "Exception during write", e);
                    return -2;
                }

                return bytes.length;
            }

            return -1;
        }
    }

    /**
     * Polls available() every 10 ms under the instance lock and calls read only once data is
     * present, so a silent device yields -3 instead of blocking. Returns the count from one read,
     * which can be fewer than bytes.length, -1 when not connected and -2 on an I/O error. While it
     * waits, writeBytes on other threads is held off by the same lock.
     */
    private int readBytes(byte[] bytes) {
        synchronized(this) {
            if (inputStream != null) {
                int timeout = 0;
                while (true) {
                    try {
                        // 只在有可读数据时调用read, 避免阻塞
                        if (inputStream.available() > 0) {
                            return inputStream.read(bytes);
                        }
                    } catch (IOException e) {
                        Log.e("", "Exception during read", e);
                        return -2;
                    }

                    // timeout is compared before incrementing, so values 0 through 400 pass and
                    // the 402nd empty poll fails, after 401 sleeps of 10 ms, about four seconds.
                    if (timeout++ > 100 * 4) {
                        Log.e("", "read timeout");
                        return -3;
                    }

                    SystemClock.sleep(10);
                }
            }

            return -1;
        }
    }

    /**
     * XOR of length bytes from begin. A frame whose last byte is the XOR of the rest gives 0 over
     * the whole frame, which is how both receive paths validate; e.g. 0x04, 0x30, 0xFF, 0xFF XOR
     * to 0x34.
     */
    private byte checksum(byte[] data, int begin, int length) {
        byte sum = 0;
        for(int i = 0; i < length; i++) {
            sum ^= data[begin + i];
        }

        return sum;
    }

    /**
     * Sends headerPrefix then frame in one write and returns 0, or -1 if the write failed; no
     * length or checksum is added here.
     */
    private int sendFrame(byte[] frame) {
        ByteBuffer writeBuffer = ByteBuffer.allocate(headerPrefix.length + frame.length);

        writeBuffer.put(headerPrefix, 0, headerPrefix.length);
        writeBuffer.put(frame, 0, frame.length);

        int sent = writeBytes(writeBuffer.array());
        if(sent < 0)
            return -1;

        return 0;
    }

    /**
     * Receives with the XOR check on; readCardNumber calls receivePacket directly to skip it.
     */
    private int receiveFrame(byte[] buffer) {
        return receivePacket(buffer, true);
    }

    /**
     * Gathers a reply from 64-byte reads into a buffer as large as the caller's array, then copies
     * the payload back into that array from index 0. Returns the payload length, -1 on a read
     * failure, -2 for a bad prefix, an impossible length or overflow, and -3 when check is set and
     * the XOR fails.
     */
    private int receivePacket(byte[] buffer, boolean check) {
        ByteBuffer readBuffer = ByteBuffer.allocate(buffer.length);
        byte[] tmpBuffer = new byte[64];

        int thisRead;
        int alreadyRead = 0;
        // Reads until at least 7 bytes have arrived before parsing; a chunk larger than the space
        // left is rejected with -2 rather than overflowing the buffer.
        do {
            thisRead = readBytes(tmpBuffer);
            if(thisRead < 0)
                return -1;
            if(thisRead > readBuffer.capacity() - alreadyRead)
                return -2;

            System.arraycopy(tmpBuffer, 0, readBuffer.array(), alreadyRead, thisRead);
            alreadyRead += thisRead;
        } while (alreadyRead < 7);

        byte[] header = new byte[headerPrefix.length];
        readBuffer.order(ByteOrder.BIG_ENDIAN);
        readBuffer.get(header, 0, header.length);

        ByteBuffer checkHeader = ByteBuffer.wrap(header);
        ByteBuffer protoHeader = ByteBuffer.wrap(headerPrefix);

        // compareTo compares the remaining bytes, so the reply must begin with exactly the
        // headerPrefix bytes, else -2.
        if(checkHeader.compareTo(protoHeader) != 0)
            return -2;

        // The length is big-endian and signed, so 0x8000 and above is negative and rejected.
        // Example: bytes 0x00 0x10 give 16, so reading continues to 23 bytes in total, and the
        // caller's buffer must hold at least 23.
        short totalLen = readBuffer.getShort();
        if(totalLen < 0 || totalLen + 7 > readBuffer.capacity() || totalLen > readBuffer.remaining())
            return -2;

        while (alreadyRead < totalLen + 7) {
            thisRead = readBytes(tmpBuffer);
            if(thisRead < 0)
                return -1;
            if(thisRead > readBuffer.capacity() - alreadyRead)
                return -2;

            System.arraycopy(tmpBuffer, 0, readBuffer.array(),alreadyRead, thisRead);
            alreadyRead += thisRead;
        }

        // The XOR covers the two length bytes plus totalLen bytes after the prefix and must come
        // to 0.
        if(check && checksum(readBuffer.array(), headerPrefix.length, totalLen + 2) != 0)
            return -3;

        // The position is already past prefix and length, so only the payload is copied; callers
        // see its first byte at index 0.
        readBuffer.get(buffer, 0,totalLen);
        return (int)totalLen;
    }

    // 发送命令并检查返回状态
    public int checkStatus() {
        // Returns 0 only if payload byte 2 is 0x90; -1 covers both a failed send and a failed
        // read, -2 and -3 come from receiveFrame, -5 is any other status.
        byte[] readBuffer = new byte[64];

        if(sendFrame(new byte[]{}) < 0)
            return -1;

        int readCount = receiveFrame(readBuffer);

        if(readCount < 0)
            return readCount;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.get();
        reader.get();

        if(reader.get() != (byte)0x90)
            return -5;

        return 0;
    }

    // 获取序列号
    private int readSerialNumber(byte[] serialNumber) {
        // Expects status 0x9F, then copies four bytes from payload index 3 into serialNumber,
        // which must hold at least 4; a failed send returns -4 here instead of -1.
        byte[] readBuffer = new byte[64];

        if(sendFrame(new byte[]{}) < 0)
            return -4;

        int readCount = receiveFrame(readBuffer);

        if(readCount < 0)
            return readCount;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.get();
        reader.get();

        byte respCommand = reader.get();
        if(respCommand != (byte)0x9F)
            return -5;

        reader.get(serialNumber, 0, 4);

        return 0;
    }

    // UID
    private int readUid(byte[] serialNumber) {
        // Expects status 0x90 and copies eight bytes from payload index 3 into the array passed
        // in, which must hold at least 8.
        byte[] readBuffer = new byte[64];

        if(sendFrame(new byte[]{}) < 0)
            return -1;

        int readCount = receiveFrame(readBuffer);

        if(readCount < 0)
            return readCount;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.get();
        reader.get();

        byte respCommand = reader.get();
        if(respCommand != (byte)0x90)
            return -5;

        reader.get(serialNumber, 0, 8);

        return 0;
    }

    // 获取身份识别设备信息
    public int readIdentity() {
        // Runs the serial-number exchange, then the UID exchange, in that order; returns 0 when
        // both succeed.
        byte[] serialNumber = new byte[4];
        byte[] uid = new byte[8];

        int readCount = readSerialNumber(serialNumber);
        // Serial-number errors are shifted down by 10 to keep them apart from the UID error: -4
        // becomes -14, -5 becomes -15, -3 becomes -13. Any UID failure maps to -2.
        if(readCount < 0)
            return readCount - 10;

        readCount = readUid(uid);
        if(readCount < 0)
            return -2;

        return 0;
    }

    /**
     * Needs more than 248 bytes, since byte 248 selects the layout: 73 and 74 have their own
     * parsers and any other value uses parseInfoDefault. A null or shorter array leaves info
     * untouched.
     */
    public static void parseInfo(byte[] id_info, SecondIDInfo info)
    {
        if(id_info == null || id_info.length <= 248)
            return;

        Log.e("TAG", id_info[248] + "");

        if(id_info[248] == 73)
        {
            parseInfoType73(id_info, info);
        }
        else if(id_info[248] == 74)
        {
            parseInfoType74(id_info, info);
        }
        else
        {
            parseInfoDefault(id_info, info);
        }
    }

    /**
     * Reads UTF-16LE fields at fixed byte offsets, advancing pos by each size: 120 bytes at 0, 2
     * at 120, 30 at 122, 6 at 152, 30 at 158, then three 16-byte fields at 188, 204 and 220.
     */
    private static void parseInfoType73(byte[] id_info, SecondIDInfo info)
    {
        // 姓名    120 0
        short pos = 0;
        String name = null;
        try {
            name = new String(id_info, pos, 120, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = "";
        }
        // 删除最后的"空格用来填充"
        if (!name.isEmpty()) {
            StringBuffer nameZ = new StringBuffer(name);
            name = nameZ.toString().replaceAll("", "");//String格式的转换
            //String格式的剪切
            int zFirstIndex = name.indexOf(0);
            // Cuts at the first U+0000 padding character, so A, B then padding becomes AB; a field
            // starting with U+0000 (index 0) stays as decoded.
            if (zFirstIndex > 0) {
                name = name.substring(0, zFirstIndex);
            }
        }
        // The 120-byte field goes to fullName, while the 30-byte field at offset 158 below goes to
        // info.name.
        info.fullName = name;

        // 性别    2 120
        String sexCode = null;
        pos += 120;
        try {
            sexCode = new String(id_info, pos, 2, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sexCode = "";
        }
        // Only the first decoded character is tested: '1' takes the first branch, anything else
        // the second.
        if (sexCode.charAt(0) == '1') {
            info.sex = new String("");
        } else {
            info.sex = new String("");
        }

        // 证件号  30 122
        String cardNumber = null;
        pos += 2;
        try {
            cardNumber = new String(id_info, pos, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            cardNumber = "";
        }
        // idNumber and the three 16-byte date fields below are stored as decoded, with no padding
        // removed.
        info.idNumber = new String(cardNumber);

        // 民族    6 152
        String nationText = null;
        pos += 30;
        try {
            nationText = new String(id_info, pos, 6, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            nationText = "";
        }
        if (!nationText.isEmpty())
        {
            StringBuffer nameZ = new StringBuffer(nationText);
            nationText = nameZ.toString().replaceAll("", "");//String格式的转换
            //String格式的剪切
            int zFirstIndex = nationText.indexOf(0);
            if (zFirstIndex > 0)
            {
                nationText = nationText.substring(0, zFirstIndex);
            }
        }
        info.nation = nationText;

        // 姓名         30 158
        String org = null;
        pos += 6;
        try {
            org = new String(id_info, pos, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            org = "";
        }
        if (!org.isEmpty())
        {
            StringBuffer nameZ = new StringBuffer(org);
            org = nameZ.toString().replaceAll("", "");//String格式的转换
            //String格式的剪切
            int zFirstIndex = org.indexOf(0);
            if (zFirstIndex > 0)
            {
                org = org.substring(0, zFirstIndex);
            }
        }
        info.name = org;

        // 有效期起始日期   16 188
        String effective = null;
        pos += 30;
        try {
            effective = new String(id_info, pos, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            effective = "";
        }
        info.validFrom = new String(effective);
        // 有效期截止日期   16 204
        String expired = null;
        pos += 16;
        try {
            expired = new String(id_info, pos, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            expired = "";
        }
        info.validTo = new String(expired);
        // 出生日期   16 220
        String mrz = null;
        pos += 16;
        try {
            mrz = new String(id_info, pos, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            mrz = "";
            e.printStackTrace();
        }
        info.birthDate = new String(mrz);

        // Records 73, the byte 248 value that routed the data here.
        info.cardType = 73;
    }

    /**
     * Reads fields one after another from offset 0 through one 70-byte scratch array sized for the
     * longest field: name 0–29, sex 30–31, skipped 32–35, birth date 36–51, address 52–121, number
     * 122–157, authority 158–187, dates 188–203 and 204–219, passNumber 220–237, issueCount
     * 238–241, skipped 242–247, type 248–249. Every value but the name is trimmed.
     */
    public static void parseInfoType74(byte[] data, SecondIDInfo info)
    {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // Setting the limit to 256 needs data.length of at least 256, or Buffer.limit throws
        // IllegalArgumentException; the reads end at offset 250, inside it.
        byteBuffer.limit(0xFF + 1);

        byte[] buffer = new byte[0x46];
        try
        {
            //姓名        30  STRING
            byteBuffer.get(buffer, 0, 0x1E);
            String str = new String(buffer, 0, 0x1E, "UTF-16LE");
            info.name = str.replaceAll("", "");

            //性别        2   STRING          男:1女:2
            byteBuffer.get(buffer, 0, 0x02);
            info.sexCode = new String(buffer, 0, 0x02, "UTF-16LE").trim();
            info.sex = info.sexCode.contentEquals("1") == true ? "" : "";

            //出生日期    16  STRING
            byteBuffer.get(buffer, 0, 0x04);
            // The get above discards offsets 32–35, so the birth date comes from 36–51.
            byteBuffer.get(buffer, 0, 0x10);
            info.birthDate = new String(buffer, 0, 0x10, "UTF-16LE").trim();

            //住址      70  STRING
            byteBuffer.get(buffer, 0, 0x46);
            info.address = new String(buffer, 0, 0x46, "UTF-16LE").trim();

            //证件号        36  STRING
            byteBuffer.get(buffer, 0, 0x24);
            info.idNumber = new String(buffer, 0, 0x24, "UTF-16LE").trim();

            //签发机关        30  STRING
            byteBuffer.get(buffer, 0, 0x1E);
            info.issuingAuthority = new String(buffer, 0, 0x1E, "UTF-16LE").trim();

            //有效期起始日期    16  STRING
            byteBuffer.get(buffer, 0, 0x10);
            info.validFrom = new String(buffer, 0, 0x10, "UTF-16LE").trim();

            //有效期截止日期      16  STRING
            byteBuffer.get(buffer, 0, 0x10);
            info.validTo = new String(buffer, 0, 0x10, "UTF-16LE").trim();

            byteBuffer.get(buffer, 0, 0x12);
            info.passNumber = new String(buffer, 0, 0x12, "UTF-16LE").trim();

            byteBuffer.get(buffer, 0, 0x04);
            info.issueCount = new String(buffer, 0, 0x04, "UTF-16LE").trim();

            //跳过6字节后读取证件类型标识  2
            byteBuffer.get(buffer, 0, 0x06);
            // Bytes 248–249 decode as one UTF-16LE character whose code point is stored; with byte
            // 248 = 74, as parseInfo required, and byte 249 = 0, cardType becomes 74.
            byteBuffer.get(buffer, 0, 0x02);
            info.cardType = new String(buffer, 0, 0x02, "UTF-16LE").trim().codePointAt(0);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Layout for any other type byte: name 30 bytes at 0, sex 2 at 30, nation code 4 at 32, birth
     * date 16 at 36, address 70 at 52, number 36 at 122, authority 30 at 158, dates 16 each at 188
     * and 204; cardType is set to 67.
     */
    private static void parseInfoDefault(byte[] id_info, SecondIDInfo info)
    {
        String name = null;
        try {
            name = new String(id_info, 0, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = "";
        }

        // 删除最后的"空格用来填充"
        if (!name.isEmpty())
        {
            StringBuffer nameZ = new StringBuffer(name);
            name = nameZ.toString().replaceAll("", "");//String格式的转换
            //String格式的剪切
            int zFirstIndex = name.indexOf(0);
            // As in parseInfoType73, the name is cut at its first U+0000 past index 0.
            if (zFirstIndex > 0)
            {
                name = name.substring(0, zFirstIndex);
            }
        }

        info.name = name;

        String sexCode = null;
        try {
            sexCode = new String(id_info, 30, 2, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sexCode = "";
        }
        if (sexCode.charAt(0) == '1')
        {
            info.sex = new String("");
        }
        else
        {
            info.sex = new String("");
        }

        String nationCode = null;
        try {
            nationCode = new String(id_info, 32, 4, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            nationCode = "";
        }
        // The code decodes to two characters that must be decimal digits, or parseInt throws
        // NumberFormatException, which nothing here catches. Example: "05" gives 5, so
        // lookupTable[4] is used; "00" gives 0 and takes the fallback.
        int nationC = Integer.parseInt(nationCode);
        if (nationC >= 1 && nationC <= lookupTable.length){
            info.nation = new String(lookupTable[nationC - 1]);
        }else{
            info.nation = new String("");
        }

        String birthDay = null;
        try {
            birthDay = new String(id_info, 36, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            birthDay = "";
        }
        info.birthDate = new String(birthDay);

        String address = null;
        try {
            address = new String(id_info, 52, 70, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            address = "";
        }

		/* 删除地址前35个字符末尾的空格 */
        StringBuffer addressZ = new StringBuffer(address);
        if (addressZ.length() >= 35)
        {
            // Strips trailing spaces of the 35-character address, walking back from index 34 to
            // the first non-space; index 0 is never removed. Example: A, B and 33 spaces lose
            // indices 34 down to 2 and become AB. U+0000 is not removed.
            for (int i = 34; i > 0; i--)
            {
                if (addressZ.charAt(i) == ' ')
                {
                    addressZ.deleteCharAt(i);
                }
                else
                {
                    break;
                }
            }
        }
        info.address = addressZ.toString();

        String identityNo = null;
        try {
            identityNo = new String(id_info, 122, 36, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            identityNo = "";
        }
        info.idNumber = new String(identityNo);

        String issueOrgan = null;
        try {
            issueOrgan = new String(id_info, 158, 30, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            issueOrgan = "";
        }
        /* 删除签发机关前15个字符末尾的空格 */
        StringBuffer issueOrganZ = new StringBuffer(issueOrgan);
        if (issueOrganZ.length() >= 15)
        {
            // Same trailing-space strip for the 15-character authority, starting at index 14.
            for (int i = 14; i > 0; i--)
            {
                if (issueOrganZ.charAt(i) == ' ')
                {
                    issueOrganZ.deleteCharAt(i);
                }
                else
                {
                    break;
                }
            }
        }
        info.issuingAuthority = issueOrganZ.toString();

        String effectivePeriod = null;
        try {
            effectivePeriod = new String(id_info, 188, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            effectivePeriod = "";
        }
        info.validFrom = new String(effectivePeriod);

        String expidate = null;
        try {
            expidate = new String(id_info, 204, 16, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            expidate = "";
            e.printStackTrace();
        }
        info.validTo = new String(expidate);

        info.cardType = 67;
    }

    /**
     * Sends a 16-byte command with only the first five bytes set and returns receiveFrame's
     * result, the payload length copied into status or a negative code; a failed send gives -1.
     */
    public int requestData(byte[] status) {
        byte[] command = new byte[16];
        command[0] = 0x00;
        command[1] = 0x03;
        command[2] = 0x30;
        command[3] = 0x01;
        command[4] = 0x32;

        if(sendFrame(command) < 0)
            return -1;

        return receiveFrame(status);
    }

    // 读二代证信息
    public int readSecondInfo(SecondIDInfo info) {
        // 21 + 1323 = 1344 bytes, so receivePacket accepts payloads of up to 1337 bytes.
        byte[] readBuffer = new byte[21 + 1323];

        if(requestData(readBuffer) < 0)
            return -1;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.order(ByteOrder.BIG_ENDIAN);

        reader.get();
        reader.get();

        if(reader.get() != (byte)0x90)
            return -2;

        // After status 0x90 come two big-endian lengths, identity at payload offsets 3–4 and photo
        // at 5–6; the data starts at offset 7.
        short idLen = reader.getShort();
        short imgLen = reader.getShort();

        // Negative lengths or a sum beyond the 1337 bytes after offset 7 return -2. Example: idLen
        // 256 and imgLen 1024 total 1280, so identity is payload 7–262 and photo 263–1286.
        if(idLen < 0 || imgLen < 0 || idLen + imgLen > reader.remaining())
            return -2;

        byte[] id = new byte[idLen];
        byte[] img = new byte[imgLen];

        reader.get(id, 0, idLen);
        reader.get(img, 0, imgLen);

        // parseInfo fills nothing if idLen is 248 or less, yet photo and status are still set.
        iDRBtDev.parseInfo(id, info);

        // The photo bytes go to Utils.decodeWlt and its result is stored as photo; status 0 is set
        // on this success path only.
        info.photo = Utils.decodeWlt(img);
        info.status = 0;

        return 0;
    }

    // 读取扩展地址
    public int readMoreAddress(MoreAddrInfo info)
    {
        // Returns the number of 70-byte address parts decoded, or -1 for a failed send, -2 for any
        // receive error and -5 for a status other than 0x90 or 0x91.
        byte[] readBuffer = new byte[320];

        // 读取扩展地址
        if(sendFrame(new byte[]{}) < 0)
            return -1;

        int read = receiveFrame(readBuffer);
        if(read < 0)
            return -2;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.order(ByteOrder.BIG_ENDIAN);

        reader.get();
        reader.get();

        byte respCommand = reader.get();
        if(respCommand != (byte)0x90 && respCommand != (byte)0x91)
            return -5;

        // With a 320-byte buffer receivePacket caps the payload at 313, so after this deduction at
        // most 309 / 70 = 4 parts. Example: 284 gives 280 and 4 parts, 144 gives 140 and 2 parts,
        // and a payload under 4 goes negative and divides to 0.
        read -= 4;

        int addrDataCount = read / 70;
        byte[] address = new byte[280];
        // Copies a fixed 280 bytes, four parts' worth, from payload offset 3 whatever the count; 3
        // + 280 fits in the 320-byte buffer.
        reader.get(address);

        for(int i = 0; i < addrDataCount; i++)
        {
            String addrPart = null;
            try {
                addrPart = new String(address, i * 70, 70, "UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                addrPart = "";
            }

            StringBuffer addrPartZ = new StringBuffer(addrPart);
            // Each part loses trailing spaces within its first 35 characters, as the main address
            // does in parseInfoDefault.
            if (addrPartZ.length() >= 35)
            {
                for (int j = 34; j > 0; j--)
                {
                    if (addrPartZ.charAt(j) == ' ')
                    {
                        addrPartZ.deleteCharAt(j);
                    }
                    else
                    {
                        break;
                    }
                }
            }

            switch(i)
            {
                case 0: info.address1 = addrPartZ.toString(); break;
                case 1: info.address2 = addrPartZ.toString(); break;
                case 2: info.address3 = addrPartZ.toString(); break;
                case 3: info.address4 = addrPartZ.toString(); break;
                default: break;
            }
        }
        return addrDataCount;
    }

    /**
     * Same call and return codes as readCardNumber.
     */
    public int getCardNumber(byte[] cardNumber) {
        return readCardNumber(cardNumber);
    }

    /**
     * Skips the checksum. Status 0x90 copies eight bytes from payload index 3 into cardNumber and
     * returns 0; 0x82 returns -6, other statuses -5; a failed send is -1 and read errors pass
     * through as -1 or -2.
     */
    public int readCardNumber(byte[] cardNumber) {
        byte[] readBuffer = new byte[64];

        if(sendFrame(new byte[]{}) < 0)
            return -1;

        int readCount = receivePacket(readBuffer, false);
        if(readCount < 0)
            return readCount;

        ByteBuffer reader = ByteBuffer.wrap(readBuffer);
        reader.get();
        reader.get();

        byte respCommand = reader.get();
        if(respCommand == (byte)0x90) {
            reader.get(cardNumber, 0, 8);
            return 0;
        }

        if(respCommand == (byte)0x82)
            return -6;

        return -5;
    }

    /**
     * Puts frameHeader, then command[0] bytes of command, then their XOR into a 64-byte buffer and
     * writes all 64 bytes, the tail staying zero. command[0] counts the command bytes including
     * itself; 2 + command[0] + 1 must not exceed 64, or put throws BufferOverflowException.
     */
    private int sendAuthCommand(byte[] command) {
        ByteBuffer writeBuffer = ByteBuffer.allocate(64);

        writeBuffer.put(frameHeader);
        writeBuffer.put(command, 0, command[0]);
        // Example for readVersion: 55 AA 04 30 FF FF XOR to 0xCB, so 55 AA 04 30 FF FF CB is
        // written followed by 57 zero bytes.
        writeBuffer.put(checksum(writeBuffer.array(), 0, frameHeader.length + command[0]));

        int sent = writeBytes(writeBuffer.array());
        // writeBytes returns 64 on success, so less means it failed.
        if(sent < 64)
            return -1;

        return 0;
    }

    /**
     * Reads frameHeader, a length byte counting payload plus checksum, the payload and the
     * checksum. Copies the payload to the start of respBuffer and returns its size; -2 if the
     * first read fails, -1 if a later one does, -3 for a bad header, length or overflow, -4 for a
     * checksum mismatch.
     */
    private int receiveAuthReply(byte[] respBuffer) {
        ByteBuffer readBuffer = ByteBuffer.allocate(respBuffer.length);
        byte[] tmpBuffer = new byte[64];

        // 读取第一个数据包, 64字节, 但实际不一定有这么多
        int read = readBytes(tmpBuffer);
        if(read < 0)
            return -2;
        if(read > readBuffer.capacity())
            return -3;

        System.arraycopy(tmpBuffer, 0, readBuffer.array(), 0, read);
        int alreadyRead = read;

        // 检查协议头
        byte[] header = new byte[frameHeader.length];
        readBuffer.get(header, 0, header.length);

        ByteBuffer headerBuffer1 = ByteBuffer.wrap(header);
        ByteBuffer headerBuffer2 = ByteBuffer.wrap(frameHeader);

        if(headerBuffer1.compareTo(headerBuffer2) != 0)
            return -3;

        // 长度
        int leftLen = readBuffer.get() & 0x00FF;
        // The length byte is read unsigned, 0 to 255. Example: length 6 means 9 bytes in all (2
        // header, 1 length, 6), of which 5 are payload returned to the caller.
        if(leftLen < 1 || leftLen + 3 > readBuffer.capacity())
            return -3;

        while((alreadyRead < leftLen + 3)) {
            SystemClock.sleep(1);
            read = readBytes(tmpBuffer);
            if(read < 0)
                return -1;
            if(read > readBuffer.capacity() - alreadyRead)
                return -3;

            System.arraycopy(tmpBuffer, 0, readBuffer.array(), alreadyRead, read);
            alreadyRead += read;
        }

        // 长度为255时, 继续读取剩余数据
        if(leftLen == 255) {
            // With a length byte of 255, reading goes on past the counted bytes until readBytes
            // fails four times in a row, a successful chunk resetting the count; reaching this
            // needs respBuffer of at least 258 bytes to pass the length check.
            int errorCount = 0;
            while(true) {
                SystemClock.sleep(1);
                read = readBytes(tmpBuffer);
                if(read < 0) {
                    // errorCount is tested before incrementing, so failures one to three retry and
                    // the fourth ends the loop.
                    if(errorCount++ < 3)
                        continue;

                    // 连续读取失败, 去掉末尾的0后计算实际长度
                    int allZeroLength = 0;
                    // Counts zero bytes at the end, not going below index 258 (2 header, length
                    // byte, 255), and takes the length from the rest. Example: 300 bytes read with
                    // 10 trailing zeros give 300 - 2 - 1 - 10 = 287.
                    for(int i = alreadyRead - 1; i >= frameHeader.length + 255 + 1; i--) {
                        if(readBuffer.array()[i] != 0)
                            break;
                        allZeroLength++;
                    }

                    leftLen = alreadyRead - frameHeader.length - 1 - allZeroLength;
                    break;
                }
                if(read > readBuffer.capacity() - alreadyRead)
                    return -3;

                System.arraycopy(tmpBuffer, 0, readBuffer.array(), alreadyRead, read);
                alreadyRead += read;
                errorCount = 0;
            }
        }

        // The XOR over all bytes received must be 0; trailing zero padding doesn't change an XOR,
        // so it needn't be trimmed first.
        if(checksum(readBuffer.array(), 0, alreadyRead) != 0)
            return -4;

        // The position sits after the length byte, so leftLen - 1 bytes are copied from offset 3,
        // dropping the trailing checksum.
        if(leftLen < 1 || leftLen - 1 > readBuffer.remaining())
            return -3;

        readBuffer.get(respBuffer,0, leftLen - 1);
        return leftLen - 1;
    }

    /**
     * Sends 04 30 FF FF and expects a payload starting 30 FF, whose next three bytes go into
     * version (at least 3 long). Returns 0, -1 for a failed send, receiveAuthReply's code, or -5
     * if the first two bytes differ.
     */
    public int readVersion(byte[] version) {
        byte[] command = new byte[16];
        byte[] respBuffer = new byte[64];

        command[0] = 0x04;
        command[1] = 0x30;
        command[2] = (byte)0xFF;
        command[3] = (byte)0xFF;

        // 发送读取版本号命令
        if(sendAuthCommand(command) < 0)
            return -1;

        int readCount = receiveAuthReply(respBuffer);
        if(readCount < 0)
            return readCount;

        if(respBuffer[0] != 0x30 || respBuffer[1] != (byte)0xFF)
            return -5;

        System.arraycopy(respBuffer, 2, version, 0, 3);
        return 0;
    }

    /**
     * True when readVersion returns 0; unlike connect, the first version byte is not checked.
     */
    public boolean isReady() {
        byte[] version = new byte[3];
        return readVersion(version) == 0;
    }
}
