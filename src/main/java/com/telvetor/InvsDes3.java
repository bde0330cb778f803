/*
 * Triple-DES CBC decryption. Input is zero-padded to whole 8-byte blocks and a 16-byte key is
 * widened to 24 bytes. The cipher runs with NoPadding, so the output is as long as the padded
 * input.
 */
package com.telvetor;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class InvsDes3 {

	public static byte[] padToBlock(byte[] src) {
		byte[] ret;
		// For example, 13 bytes become 16 with three zero bytes, 16 stay 16, and an empty array
		// stays empty.
		int mod = src.length % 8;
		if (mod != 0) {
			ret = new byte[(src.length / 8 + 1) * 8];
			System.arraycopy(src, 0, ret, 0, src.length);
			for (int i = 0; i < 8 - mod; i++)
				ret[src.length + i] = 0;

		} else {
			ret = new byte[src.length];
			System.arraycopy(src, 0, ret, 0, src.length);
		}
		return ret;
	}

	public static byte[] expandKey(byte[] keybytes) {
		byte[] ret = new byte[24];
		System.arraycopy(keybytes, 0, ret, 0, keybytes.length);
		// A 16-byte key K1K2 becomes K1K2K1. Other lengths are copied as they are, and a key
		// longer than 24 bytes throws.
		if (keybytes.length == 16)
			System.arraycopy(keybytes, 0, ret, 16, 8);
		return ret;
	}

	public static byte[] tripleDesDecrypt(byte[] keybytes, byte[] iv, byte[] data) throws Exception {
		byte[] temp = InvsDes3.padToBlock(data);
		byte[] key = InvsDes3.expandKey(keybytes);
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = skf.generateSecret(dks);
		Cipher cipher = null;
		int mode1 = Cipher.DECRYPT_MODE;
		cipher = Cipher.getInstance("desede/CBC/NoPadding");
		// Without an IV, the bytes 0, 1, ..., 7 are used.
		if (iv == null) {
			iv = new byte[8];
			for (int i = 0; i < 8; i++) 
				iv[i] = (byte) i;
			
		}
		AlgorithmParameterSpec spec = new IvParameterSpec(iv);
		cipher.init(mode1, securekey, spec);
		return cipher.doFinal(temp);
	}
}
