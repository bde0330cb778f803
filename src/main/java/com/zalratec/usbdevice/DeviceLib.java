/*
 * Holds a table of ethnic group names, work buffers that start zeroed, and counters and flags. The
 * class initializer loads the readerapi native library and does not catch an UnsatisfiedLinkError.
 */
package com.zalratec.usbdevice;

import java.util.Arrays;

public class DeviceLib
{   
	/**
	 * Slot 0 is empty, so a 1-based code indexes directly: 1 gives 汉. The table ends with 其他 and
	 * another empty slot.
	 */
	private static String[] ethnicNames = new String[]
		   {"",
			"汉","蒙古","回","藏","维吾尔","苗","彝","壮","布依","朝鲜","满","侗","瑶","白","土家",
			"哈尼","哈萨克","傣","黎","傈僳","佤","畲","高山","拉祜","水","东乡","纳西","景颇","柯尔克孜","土", 
		    "达斡尔","仫佬","羌","布朗","撒拉","毛南", "仡佬","锡伯","阿昌","普米","塔吉克","怒","乌孜别克","俄罗斯","鄂温克", 
		    "德昂","保安","裕固","京","塔塔尔","独龙","鄂伦春","赫哲","门巴","珞巴","基诺","其他",""};
	
   /**
    * The same size as the output buffer in Utils.decodeWlt.
    */
   private byte[] wltBuffer = new byte[38862];
   private byte[] responseBuffer = new byte[256];
   private byte[] apduBuffer = new byte[1024];
   private byte[] sendBuffer = new byte[1024];
   private int readCount = 0;
   private int status =0;
   private int handle = -1;
   private int index =0;
   private byte lastCommand =0;
   private byte[] header = new byte[3];
   private static boolean initialized=true;
   private static int counter=0;
   private static boolean enabled=false;
   private static boolean ready=false;
   
    static {
        System.loadLibrary("readerapi");
    }
     
    public DeviceLib()
    {   
    	Arrays.fill(wltBuffer,(byte)(0));
    	Arrays.fill(responseBuffer,(byte)(0));
    	Arrays.fill(apduBuffer,(byte)(0));
    	Arrays.fill(sendBuffer,(byte)(0));
    }
}
