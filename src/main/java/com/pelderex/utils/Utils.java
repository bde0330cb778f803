/*
 * Decodes a photo blob into a Bitmap through the native dewlt call; the class initializer tries to
 * load both libraries and swallows link errors, so the class loads without them.
 */
package com.pelderex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class Utils 
{  
	//decode wlt
	static{
		try{System.loadLibrary("wlt2bmp");}catch(UnsatisfiedLinkError e){}
		try{System.loadLibrary("dewlt-jni");
		  Log.i("precision.utils","JNI ver:"+Utils.getJNIVersion());
		}catch(UnsatisfiedLinkError e){}
	}
	
	public static Bitmap decodeWlt(byte[] wlt){
		byte[]rgb = new byte[38862];
		int r = -1;
		try{
			r = Utils.dewlt(wlt, rgb);
		}catch(UnsatisfiedLinkError ex){ex.printStackTrace();}
		// A negative result, or a missing native method leaving r at -1, gives null.
		if(r<0)return null;		
		return BitmapFactory.decodeByteArray(rgb, 0, rgb.length);
	}
	
	//dewlt-jni
    public static native int getJNIVersion ();
    public static native int dewlt (byte[]wlt,byte[] bmp);   
}
