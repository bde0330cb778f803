/*
 * Turns a byte array into its MD5 digest as lowercase hex: digestHex picks MD5, digest2 hashes
 * with a fresh MessageDigest, and encodeHex maps the 16-byte result to 32 characters.
 */
package cn.jalvetix.app.ncov.system.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtils {

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String digestHex(byte[] bytes) {
        return digestHex("MD5", bytes);
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
        }
    }

    private static byte[] digest2(String algorithm, byte[] data) {
        MessageDigest digest = getDigest(algorithm);
        return digest.digest(data);
    }

    private static String digestHex(String algorithm, byte[] data) {
        char[] c = digestHexChars(algorithm, data);
        return new String(c);
    }

    private static char[] digestHexChars(String algorithm, byte[] data) {
        return encodeHex(digest2(algorithm, data));
    }

    // 固定输出 32 个十六进制字符（16 字节摘要）
    private static char[] encodeHex(byte[] data) {
        char[] out = new char[32];

        for(int i = 0; i < out.length; i += 2) {
            byte value = data[i / 2];
            // The high nibble comes first. The byte widens to a sign-extended int and & 15 keeps
            // only the four bits wanted, so 0xA7 (-89) gives 'a' then '7'.
            out[i] = HEX_DIGITS[value >>> 4 & 15];
            out[i + 1] = HEX_DIGITS[value & 15];
        }
        return out;
    }
}
