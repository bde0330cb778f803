package com.telvetor;

/**
 * One card as read by the reader: the text fields of the base message, the card UID when read,
 * and the photo (wlt).
 */
public class InvsIdCard {
	public String name;
	public String sex;
	public String birth;
	public String address;
	public String idNo;
	/**
	 * parseIdCard never fills id; it stays null.
	 */
	public byte[] id;
	public byte[] wlt;
}
