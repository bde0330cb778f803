/*
 * Turns identity-card packets into Info.IDCardInfo fields and holds the process-wide authorization
 * mode. parseIdCardPacket splits a packet into text and photo parts, sends the text to parseIdCard
 * and the photo to DecodePhoto. parseIdCard picks one of three fixed layouts from a marker byte,
 * and each layout reader walks the buffer field by field as UTF-16LE text, two bytes per
 * character. Fields that a layout does not read keep whatever value the info object already held.
 */
package com.evtator.plsy.reader.sdk.common;

import android.text.TextUtils;

import com.evtator.plsy.reader.sdk.common.Info.IDCardInfo;
import com.evtator.plsy.reader.sdk.dewlt.DecodePhoto;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Common {
	// 定义支持的权限授权方式
	public static AuthWay authWay = AuthWay.BY_MCUVERSION;

	public static void parseIdCard(byte[] buf, IDCardInfo idInfo) {
		// At least 249 bytes are needed to reach the marker at offset 248; null or shorter input
		// leaves idInfo untouched.
		if (buf == null || buf.length <= 248) {
			return;
		}

		if (buf[248] == (byte) 0x49) {
			parseFormatI(buf, idInfo);
		} else if (buf[248] == (byte) 0x4a) {
			parseFormatJ(buf, idInfo);
		} else {
			parseFormatDefault(buf, idInfo);
		}
	}

	/**
	 * Used when byte 248 is 0x4a. Reads 256 bytes in order: name 30, gender 2, skipped 4, birth
	 * date 16, address 70, ID number 36, authority 30, validity 16 and 16, otherInfo6 18,
	 * otherInfo7 4, skipped 6, card type 2. Only UnsupportedEncodingException is caught, so a
	 * BufferUnderflowException from a shorter buffer propagates.
	 */
	static void parseFormatJ(byte[] buf, IDCardInfo idInfo) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
		byte[] textBuf = new byte[70];
		try {
			byteBuffer.get(textBuf, 0, 30 * 1);
			idInfo.name = new String(textBuf, 0, 30 * 1, "UTF-16LE");
			if (!TextUtils.isEmpty(idInfo.name)) {
				idInfo.name = trimText(idInfo.name);
			}

			byteBuffer.get(textBuf, 0, 2 * 1);
			String sexCode = new String(textBuf, 0, 2 * 1, "UTF-16LE").trim();
			// Any code other than "1", blank included, becomes 女.
			idInfo.gender = sexCode.contentEquals("1") ? "男" : "女";

			// These 4 bytes are dropped, so this layout does not set nation.
			byteBuffer.get(textBuf, 0, 4 * 1);
			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.birthDate = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			// The 70-byte address exactly fills textBuf, the largest single read here.
			byteBuffer.get(textBuf, 0, 70 * 1);
			idInfo.address =  new String (textBuf, 0, 70,"UTF-16LE");
			if (!TextUtils.isEmpty(idInfo.address)) {
				idInfo.address = trimText(idInfo.address);
			}

			byteBuffer.get(textBuf, 0, 36 * 1);
			idInfo.idNumber = new String(textBuf, 0, 36 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 30 * 1);
			idInfo.issuingAuthority = new String(textBuf, 0, 30 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.validStart = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.validEnd = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 18 * 1);
			idInfo.otherInfo6 = new String(textBuf, 0, 18 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 4 * 1);
			idInfo.otherInfo7 = new String(textBuf, 0, 4 * 1, "UTF-16LE").trim();

			// The 6 skipped bytes span offsets 248-253, the marker included; the card type comes
			// from bytes 254-255, and a character 'J' there would yield code point 74.
			byteBuffer.get(textBuf, 0, 6 * 1);
			byteBuffer.get(textBuf, 0, 2 * 1);
			idInfo.cardType = new String(textBuf, 0, 2 * 1, "UTF-16LE").trim().codePointAt(0);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for any other marker byte. Reads 220 bytes: name 30, gender 2, nation 4, birth date 16,
	 * address 70, ID number 36, authority 30, validity 16 and 16. The card type is then fixed to
	 * 'C' rather than read.
	 */
	static void parseFormatDefault(byte[] buf, IDCardInfo idInfo) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
		byte[] textBuf = new byte[70];
		try {
			byteBuffer.get(textBuf, 0, 30 * 1);
			idInfo.name = new String(textBuf, 0, 30 * 1, "UTF-16LE");
			if (!TextUtils.isEmpty(idInfo.name)) {
				idInfo.name = trimText(idInfo.name);
			}

			byteBuffer.get(textBuf, 0, 2 * 1);
			String sexCode = new String(textBuf, 0, 2 * 1, "UTF-16LE").trim();
			// Codes other than "1" or "2" clear gender.
			if(sexCode.contentEquals("1")){
				idInfo.gender =  new String("男");
			}else if(sexCode.contentEquals("2")){
				idInfo.gender =  new String("女");
			}else{
				idInfo.gender = "";
			}

			byteBuffer.get(textBuf, 0, 4 * 1);
			// The 4-byte field is a 1-based decimal index: "3" stores nation Info.ETHNIC_NAMES[2].
			// A non-number or an out-of-range index falls back to 其他.
			try {
				int bironIndex = Integer.parseInt( new String(textBuf, 0, 4 * 1, "UTF-16LE").trim());
				idInfo.nation = Info.ETHNIC_NAMES[bironIndex-1];
			} catch (Exception ex) {				
				idInfo.nation = new String("其他");
			}

			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.birthDate = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 70 * 1);
			idInfo.address =  new String (textBuf, 0, 70,"UTF-16LE");
			if (!TextUtils.isEmpty(idInfo.address)) {
				idInfo.address = trimText(idInfo.address);
			}

			byteBuffer.get(textBuf, 0, 36 * 1);
			idInfo.idNumber = new String(textBuf, 0, 36 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 30 * 1);
			idInfo.issuingAuthority = new String(textBuf, 0, 30 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.validStart = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 16 * 1);
			idInfo.validEnd = new String(textBuf, 0, 16 * 1, "UTF-16LE").trim();

			idInfo.cardType = 'C';
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when byte 248 is 0x49. Reads 250 bytes: otherInfo5 120, gender 2, ID number 30, nation
	 * 6, name 30, validity 16 and 16, birth date 16, otherInfo3 4, otherInfo4 8, card type 2.
	 */
	static void parseFormatI(byte[] buf, IDCardInfo info) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
		byte[] textBuf = new byte[60*2];

		try {
			byteBuffer.get(textBuf, 0, 60*2);
			info.otherInfo5 = new String(textBuf, 0, 60*2, "UTF-16LE").trim();
			
			byteBuffer.get(textBuf, 0, 2 * 1);
			String sexCode = new String(textBuf, 0, 2 * 1, "UTF-16LE").trim();
			if(sexCode.contentEquals("1")){
				info.gender =  new String("男/M");
			}else if(sexCode.contentEquals("2")){
				info.gender =  new String("女/F");
			}else{
				info.gender = "";
			}
			
			byteBuffer.get(textBuf, 0, 15 * 2);
			info.idNumber = new String(textBuf, 0, 15 * 2, "UTF-16LE").trim();	

			byteBuffer.get(textBuf, 0, 3 * 2);
			info.nation = new String(textBuf, 0, 3 * 2, "UTF-16LE").trim();	

			byteBuffer.get(textBuf, 0, 15 * 2);
			info.name = new String(textBuf,0, 15 * 2, "UTF-16LE");
			if (!TextUtils.isEmpty(info.name)) {
				info.name = trimText(info.name);
			}	

			byteBuffer.get(textBuf, 0, 8*2);
			info.validStart = new String(textBuf,0, 8 * 2, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 8*2);
			info.validEnd = new String(textBuf,0, 8 * 2, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 8*2);
			info.birthDate = new String(textBuf,0, 8 * 2, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 2*2);
			info.otherInfo3 = new String(textBuf,0, 2 * 2, "UTF-16LE").trim();

			byteBuffer.get(textBuf, 0, 4*2);
			info.otherInfo4 = new String(textBuf,0, 4 * 2, "UTF-16LE").trim();

			// These are bytes 248-249, which begin with the marker; when byte 249 is zero the code
			// point is 0x49 (73).
			byteBuffer.get(textBuf, 0, 2*1);
			info.cardType = new String(textBuf,0, 2, "UTF-16LE").trim().codePointAt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A packet is a big-endian header holding the text length and the photo length, followed by
	 * the text bytes and then the photo bytes. Returns -1 for null arguments, fewer than 4 header
	 * bytes, or lengths that are negative or larger than the bytes left, and 0 otherwise.
	 */
	public static int parseIdCardPacket(byte[] idmsg, IDCardInfo idInfo) {
		if (idInfo == null || idmsg == null) {
			return -1;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(idmsg);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		if (byteBuffer.remaining() < 4) {
			return -1;
		}
		short textLen = byteBuffer.getShort();
		short imageLen = byteBuffer.getShort();
		// Both shorts widen to int before the addition, so the sum cannot wrap, and a length above
		// 32767 reads as negative and is rejected. Example: header 01 00 04 00 gives 256 and 1024,
		// which needs 1280 bytes after the header.
		if (textLen < 0 || imageLen < 0 || textLen + imageLen > byteBuffer.remaining()) {
			return -1;
		}

		byte[] textData = new byte[textLen];
		byte[] imageData = new byte[imageLen];
		byteBuffer.get(textData, 0, textLen);
		// parseIdCard ignores text of 248 bytes or fewer, yet the packet still returns 0.
		parseIdCard(textData, idInfo);

		byteBuffer.get(imageData, 0, imageLen);
		// The decoder's native library may be missing; the text fields are kept without a photo.
		try {
			idInfo.photo = DecodePhoto.decode(imageData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The raw photo bytes are stored even when decoding throws; photo then keeps its previous
		// value.
		idInfo.photoData = imageData;

		// Leaves no extraData from an earlier read on a reused info object.
		idInfo.extraData = null;
		return 0;
	}

	/**
	 * Removes every whitespace character and the full-width space, then cuts at the first literal
	 * backslash-zero pair and at the first NUL character; for example, "张 三\0\0" becomes "张三". A
	 * match at index 0 is not cut, and null or empty input returns null.
	 */
	private static String trimText(String src) {
		String  res=null;
		if(!TextUtils.isEmpty(src)){
			res = src.replaceAll("[\\s　]", "");
			res = res.replaceAll("\\s+", "");
			int pos = res.indexOf("\\0");
			if(pos>0){
				res = res.substring(0, pos);
			}			
			pos = res.indexOf("\0");
			if(pos>0){
				res = res.substring(0, pos);
			}			
		}		
		return res;
	}
}
