// Stand-in for the security module (SAM) inside a Bluetooth ID-card reader: answers the GB reader frames for the card on the reader.
package device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Host frames: long {@code AA AA AA 96 69 LenH LenL CMD PARA CHK} and short {@code 55 AA L ... CHK}. Answers
 * find card (20 01), select card (20 02), read base message (30 01) and the short version query; other frames
 * get no answer. With no card on the reader, find and read answer status 80 and select 81.
 */
public class IdCardSam {

    private static final byte[] LONG_HEADER = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};

    /** The card's 256-byte text (UTF-16LE), or null when no card is on the reader. */
    private volatile byte[] cardText;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /**
     * Puts a card on the reader. sex and nation are the card's codes ("1" 男, "2" 女; "01" 汉 ...), birth is
     * yyyyMMdd.
     */
    public void putCard(String name, String sex, String nation, String birth, String address, String idNumber) {
        StringBuilder text = new StringBuilder();
        text.append(pad(name, 15)).append(pad(sex, 1)).append(pad(nation, 2)).append(pad(birth, 8))
                .append(pad(address, 35)).append(pad(idNumber, 18)).append(pad("", 15 + 8 + 8 + 18));
        cardText = text.toString().getBytes(StandardCharsets.UTF_16LE);
    }

    private static String pad(String value, int chars) {
        StringBuilder b = new StringBuilder(value);
        while (b.length() < chars) {
            b.append(' ');
        }
        return b.toString();
    }

    /** Takes bytes from the host; returns the answers to the frames they complete (empty when none). */
    synchronized byte[] receive(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        ByteArrayOutputStream answers = new ByteArrayOutputStream();
        byte[] buf = pending.toByteArray();
        int start = 0;
        while (start < buf.length) {
            int length = frameLength(buf, start);
            if (length < 0) {
                start++;
                continue;
            }
            if (length == 0 || start + length > buf.length) {
                break;
            }
            byte[] answer = answer(buf, start);
            answers.write(answer, 0, answer.length);
            start += length;
        }
        pending.reset();
        pending.write(buf, start, buf.length - start);
        return answers.toByteArray();
    }

    /** Whole length of the frame at start; 0 when its header is not all in yet; -1 when no frame starts there. */
    private static int frameLength(byte[] buf, int start) {
        int n = buf.length - start;
        if (buf[start] == 0x55) {
            if (n < 2) {
                return 0;
            }
            if (buf[start + 1] != (byte) 0xAA) {
                return -1;
            }
            return n < 3 ? 0 : 3 + (buf[start + 2] & 0xFF);
        }
        for (int i = 0; i < LONG_HEADER.length; i++) {
            if (i >= n) {
                return 0;
            }
            if (buf[start + i] != LONG_HEADER[i]) {
                return -1;
            }
        }
        return n < 7 ? 0 : 7 + ((buf[start + 5] & 0xFF) << 8) + (buf[start + 6] & 0xFF);
    }

    private byte[] answer(byte[] buf, int start) {
        if (buf[start] == 0x55) {
            // Version query: 30 FF and the reader's version.
            return shortFrame(0x30, 0xFF, 0x18, 0x14, 0x00);
        }
        byte[] text = cardText;
        int command = ((buf[start + 7] & 0xFF) << 8) + (buf[start + 8] & 0xFF);
        switch (command) {
            case 0x2001:
                return text == null ? longFrame(new byte[]{0, 0, (byte) 0x80}) : longFrame(new byte[]{0, 0, (byte) 0x9F, 0, 0, 0, 0, 0, 0, 0, 0});
            case 0x2002:
                return text == null ? longFrame(new byte[]{0, 0, (byte) 0x81}) : longFrame(new byte[]{0, 0, (byte) 0x90, 0, 0, 0, 0, 0, 0, 0, 0});
            case 0x3001:
                if (text == null) {
                    return longFrame(new byte[]{0, 0, (byte) 0x80});
                }
                // SW 00 00 90, text length 256 and photo length 0 (big-endian), then the text.
                byte[] body = new byte[7 + text.length];
                body[2] = (byte) 0x90;
                body[3] = (byte) (text.length >> 8);
                body[4] = (byte) text.length;
                System.arraycopy(text, 0, body, 7, text.length);
                return longFrame(body);
            default:
                return new byte[0];
        }
    }

    /** AA AA AA 96 69, length of body + checksum, body, XOR of the length and the body. */
    private static byte[] longFrame(byte[] body) {
        int length = body.length + 1;
        byte[] frame = new byte[7 + length];
        System.arraycopy(LONG_HEADER, 0, frame, 0, LONG_HEADER.length);
        frame[5] = (byte) (length >> 8);
        frame[6] = (byte) length;
        System.arraycopy(body, 0, frame, 7, body.length);
        frame[frame.length - 1] = xor(frame, 5, frame.length - 1);
        return frame;
    }

    /** 55 AA, count of the bytes after it, data, XOR of all before the checksum. */
    private static byte[] shortFrame(int... data) {
        byte[] frame = new byte[4 + data.length];
        frame[0] = 0x55;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) (data.length + 1);
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        frame[frame.length - 1] = xor(frame, 0, frame.length - 1);
        return frame;
    }

    private static byte xor(byte[] buf, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= buf[i];
        }
        return x;
    }
}
