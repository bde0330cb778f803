/*
 * Lists the authorization modes, each with a fixed int code, and makes them Parcelable so they can
 * pass between Android components.
 */
package com.evtator.plsy.reader.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public enum AuthWay implements Parcelable {
	/**
	 * 无限制
	 */
	UNLIMIT(0),
	/**
	 * 使用设备型号授权
	 */
	BY_DEVMODEL(1),
	/**
	 * 使用mcu版本授权
	 */
	BY_MCUVERSION(2),
	/**
	 * 使用sam卡授权
	 */
	BY_SAMID(3),
	/**
	 * 没有权限
	 */
	NO_PERMIT(4);

	private int value;

	private AuthWay(int v) {
		value = v;
	};

	public int getValue() {
		return value;
	}

	/**
	 * Any code outside 0-3, negatives included, maps to NO_PERMIT.
	 */
	public static AuthWay valueOf(int value) {
		switch(value) {
		case 0:
			return UNLIMIT;
		case 1:
			return BY_DEVMODEL;
		case 2:
			return BY_MCUVERSION;
		case 3:
			return BY_SAMID;
		default:
			return NO_PERMIT;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel carries the ordinal, not getValue(); the two agree only while the constants
		// keep their declared order.
		dest.writeInt(ordinal());
	};

	@Override
	public int describeContents() {
		return 0;
	}

	// 自定义CREATOR
	public static final Creator<AuthWay> CREATOR = new Creator<AuthWay>() {
		// 将Parcel对象反序列化为AuthWay
		@Override
		public AuthWay createFromParcel(Parcel in) {
			// An int outside 0-4 throws ArrayIndexOutOfBoundsException here.
			return AuthWay.values()[in.readInt()]; // 根据ordinal返回相应的枚举项
		}

		// 创建指定长度的AuthWay对象的数组
		@Override
		public AuthWay[] newArray(int size) {
			return new AuthWay[size];
		}
	};
}
