/*
 * Holds the card data types. IDCardInfo is a bag of public fields that CommonImpl.readIDCard
 * passes to Common.parseIdCardPacket for filling. SAMIDInfo and MoreAddrInfo have no members.
 * ETHNIC_NAMES is a table of ethnic group names in Chinese.
 */
package com.evtator.plsy.reader.sdk.common;

import android.graphics.Bitmap;

public class Info {

	public static class IDCardInfo {
		public int cardType;
		public String name;
		public String birthDate;
		public String gender;
		public String nation;
		public String address;
		public String idNumber;
		public String issuingAuthority;
		public String validStart;
		public String validEnd;
		public String otherInfo1;
		public String otherInfo2;
		public String otherInfo3;
		public String otherInfo4;
		public String otherInfo5;
		public String otherInfo6;
		public String otherInfo7;
		public byte[] photoData;
		public byte[] fingerprintData;
		public Bitmap photo;
		public byte[] extraData;
		/**
		 * Only birthDate and cardType get values here; every other reference field stays null
		 * until parsing fills it.
		 */
		public IDCardInfo() {
			birthDate = "";
			cardType = 0x43;
		}
	}
	public static class SAMIDInfo
	{
		
	}
	public static class MoreAddrInfo
	{
		
	}
	/**
	 * Holds 99 entries with indices 0 to 98: 56 named groups, 37 filler "其他" entries, then six
	 * further names. An index outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] ETHNIC_NAMES = new String[] {
		"汉",
		"蒙古",
		"回",
		"藏",
		"维吾尔",
		"苗",
		"彝",
		"壮",
		"布依",
		"朝鲜",
		"满",
		"侗",
		"瑶",
		"白",
		"土家",
		"哈尼",
		"哈萨克",
		"傣",
		"黎",
		"傈僳",
		"佤",
		"畲",
		"高山",
		"拉祜",
		"水",
		"东乡",
		"纳西",
		"景颇",
		"柯尔克孜",
		"土",
		"达斡尔",
		"仫佬",
		"羌",
		"布朗",
		"撒拉",
		"毛南",
		"仡佬",
		"锡伯",
		"阿昌",
		"普米",
		"塔吉克",
		"怒",
		"乌孜别克",
		"俄罗斯",
		"鄂温克",
		"德昂",
		"保安",
		"裕固",
		"京",
		"塔塔尔",
		"独龙",
		"鄂伦春",
		"赫哲",
		"门巴",
		"珞巴",
		"基诺",
		"其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他",
		"其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他",
		"其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "其他", "芒人", "摩梭人",
		"革家人", "穿青人", "入籍", "其他族" };
}
