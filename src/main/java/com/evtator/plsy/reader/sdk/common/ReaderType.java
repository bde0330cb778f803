/*
 * Lists three reader connection types with codes 0 to 2, which match their ordinals. valueOf(int)
 * maps a code back, and any unknown code becomes USBHID.
 */
package com.evtator.plsy.reader.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public enum ReaderType implements Parcelable {
    USBHID(0),
    SERIAL(1),
    USBCCID(2);

    ReaderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    public static ReaderType valueOf(int value)
    {
        switch (value) {
            case 0:
                return USBHID;
            case 1:
                return SERIAL;
            case 2:
                return USBCCID;
            default:
                return USBHID;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written, and createFromParcel indexes values() with it, so the
        // declaration order must not change between writer and reader.
        dest.writeInt(ordinal());
    }
    public static final Parcelable.Creator<ReaderType> CREATOR = new Parcelable.Creator<ReaderType>(){
        @Override
        public ReaderType createFromParcel(Parcel source){
            return ReaderType.values()[source.readInt()];
        }
        @Override
        public ReaderType[] newArray(int size){
            return new ReaderType[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    private int value;
}
