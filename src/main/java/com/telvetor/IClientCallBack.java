/*
 * Single boolean callback. BltBase.notifyCallback passes true when the receive thread starts and
 * false when it stops, and BtReaderClient both implements it and forwards to one.
 */
package com.telvetor;

public interface IClientCallBack {
	
	//执行结果回调
	public void onResult(boolean result);	
	
}
