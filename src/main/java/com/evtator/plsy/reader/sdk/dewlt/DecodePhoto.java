/*
 * Turns an encoded photo byte array into an Android Bitmap. The native dewlt routine fills a
 * fixed-size buffer, and BitmapFactory then decodes that buffer. A negative native result yields
 * null.
 */
package com.evtator.plsy.reader.sdk.dewlt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DecodePhoto {

    static {
        System.loadLibrary("dewlt-jni");
    }

    public static Bitmap decode(byte[] wlt) {
        byte[] bmpBuffer = new byte[38862];
        int nRet = dewlt(wlt, bmpBuffer);
        if (nRet < 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpBuffer, 0,bmpBuffer.length);
        return bitmap;
    }

    private static native int dewlt(byte[] wlt, byte[] bmpBuffer);

}
