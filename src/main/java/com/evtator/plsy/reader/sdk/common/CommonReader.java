/*
 * Drives a card reader through an IFrame. Each command is a five-byte packet of 0, length 3, two
 * command bytes and an XOR checksum. It goes out through frame.send, and each reply frame from
 * frame.receive carries a status type in its third byte. findAndSelect runs findIDCard and then
 * selectIDCard, readBaseMsg fetches the base-information payload, and readResponseData uses the
 * short-frame calls. setFrame must come first, because every command dereferences frame. Negative
 * results are error codes, either passed up from the frame or produced here.
 */
package com.evtator.plsy.reader.sdk.common;

import android.os.SystemClock;
import android.util.Log;

import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;
import com.evtator.plsy.reader.sdk.transfer.intf.IUSBTransfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonReader {
	protected static final byte[] SHORT_SYNC = new byte[] { (byte) 0x55, (byte) 0xAA };
	protected static final byte[] LONG_SYNC = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69 };

	public CommonReader() {
	}

	private boolean bDebug = false;
	public boolean getDebug()
	{
		return bDebug;
	}
	
	public void setDebug(boolean bdebug)
	{
		this.bDebug = bdebug;
	}

	protected IFrame frame = null;

	public IFrame getFrame() {
		return frame;
	}

	public void setFrame(IFrame frame) {
		this.frame = frame;
	}

	/**
	 * Prints the first len bytes as lowercase two-digit hex through Log.e, but only while debug is
	 * on; callers switch debug on around it to force a dump.
	 */
	private void logHex(String info, byte[] hexdata, int len) {
		if(getDebug())
		{
			String tag = "CommonReader";
			String hex = info+" : ";
			for (int i = 0; i < len; i++) {
				hex += String.format("%02x", hexdata[i]);
			}
			Log.e(tag, hex);
		}
	}

	public int findIDCard(byte[] cardId)
	{
		// Command bytes 32, 1 give checksum 3 ^ 32 ^ 1 = 34 (0x22).
		byte fid1 = 32;
		byte fid2 = 1;
		// last byte is the XOR checksum over length and command bytes
		byte[] fid = new byte[] { 0, 3, fid1, fid2, (byte) (3 ^ fid1 ^ fid2) };
		byte[] fid1response = new byte[1200*2];
		int ret = -1;
		ret = frame.send(fid);
		if (ret < 0) {
			return ret;
		}
		while (true) {
			ret = frame.receive(fid1response, true);
			if (ret < 0) {
				// A frame with a bad header (-4) repeats the receive; once the reader stops sending,
				// receive returns -18 and the search ends.
				if(ret == -4) //bad header
				{
					continue;
				}
				return ret;
			}
	
			// Reply layout is address, length, type. Type 0x9f carries a 4-byte card id after it,
			// and 0x80 ends the search with -19.
			ByteBuffer bb = ByteBuffer.wrap(fid1response);
			bb.get(); // address
			bb.get(); // length
			byte type = bb.get();
			if(type == (byte)0x9f)
			{
				bb.get(cardId, 0, 4);
				return 0;
			}
			else if(type == (byte)0x80)
			{
				return -19;
			}
			// unexpected response: dump the exchange and wait for the next frame
			setDebug(true);
			logHex("findIDCard send", fid, 5);
			logHex("findIDCard recv", fid1response, ret);
			setDebug(false);
		}
	}

	/**
	 * Sends command 32, 2 (checksum 3 ^ 32 ^ 2 = 33). Unlike findIDCard, any negative receive
	 * result ends it, including -4. Type 0x90 copies 8 bytes into cardId and 0x81 returns -20.
	 */
	public int selectIDCard(byte[] cardId) 
	{
		if(getDebug())
		{
			Log.d("CommonReader","To selectIDCard");
		}
		byte fid2 = 2;
		byte fid1 = 32;
		byte[] cardsn = new byte[]{0,3, fid1,fid2,(byte)(3^fid1^fid2)};
		byte[] cardsnresponse = new byte[64];
		int ret = -1;
		ret = frame.send(cardsn);
		if (ret < 0) {
			return ret;
		}
		while (true) {
			ret = frame.receive(cardsnresponse, true);
			if (ret < 0) {
				return ret;
			}
		
			ByteBuffer bb = ByteBuffer.wrap(cardsnresponse);
			bb.get(); // address
			bb.get(); // length
			byte type = bb.get();
			if(type == (byte)0x90)
			{
				bb.get(cardId, 0, 8);
				return 0;
			}
			else if(type == (byte)0x81)
			{
				return -20;
			}
			// unexpected response: dump the exchange and wait for the next frame
			setDebug(true);
			logHex("selectIDCard send", cardsn, 5);
			logHex("selectIDCard recv", cardsnresponse, ret);
			setDebug(false);
		}
	}

	public int findAndSelect() {
		// The id and serial are local and discarded, so callers only get the status code.
		byte[] cardId = new byte[4];
		byte[] cardSn = new byte[8];
		int ret = -1;
		ret = findIDCard(cardId);
		if (ret < 0) {
			return ret;
		}
		ret = selectIDCard(cardSn);
		return ret;
	}

	public int readBaseMsg(byte[] baseinfo) 
	{
		if(getDebug())
		{
			Log.d("CommonReader","ReadBaseMsg()");
		}
		// Command 48, 1 gives checksum 3 ^ 48 ^ 1 = 50.
		byte fid1 = 48;
		byte fid2 = 1;
		byte[] fid = new byte[] { 0, 3, fid1, fid2, (byte) (3 ^ fid1 ^ fid2) };
		byte[] fid1response = new byte[1024+256+64]; 
		long start;
		long timeout;
		int ret = -1;
		{
			ret = frame.send(fid);
			if (ret < 0) {
				return ret;
			}
			start = SystemClock.uptimeMillis();
			timeout = SystemClock.uptimeMillis();
			// The first deadline is 3000 ms from start; the uptime value assigned just above is
			// overwritten.
			timeout = 3000;
	
			while (true) {
				ret = frame.receive(fid1response, true);
				// Codes -4 and -18 are retried every 10 ms until the deadline passes, then fall
				// through to the negative-return check.
				if(ret == -4 || ret == -18){
    				if ((SystemClock.uptimeMillis() - start) < timeout) {
    					SystemClock.sleep(10);
    					continue;
    				}
				}
				if(ret < 0)
				{
					return ret;
				}
				ByteBuffer bb = ByteBuffer.wrap(fid1response);
				bb.order(ByteOrder.BIG_ENDIAN);
				bb.get(); // address
				bb.get(); // length
				byte type = bb.get();
				if(type == (byte)0x90)
				{
					// The copy is capped by received length, target size and buffer space. With
					// ret 1298 and the 1300-byte buffer from CommonImpl, ret - 3 = 1295 is below
					// 1300 and below the 1341 bytes left, so 1295 bytes are copied. A negative
					// length only occurs when ret < 3.
					int len = Math.min(ret - 3, Math.min(baseinfo.length, bb.remaining()));
					if(len < 0)
					{
						return -7;
					}
					bb.get(baseinfo, 0, len);			
					return 0;
				}
				else if(type == (byte)0x41 || type == (byte)0x31 || type == (byte)0x32)
				{
					ITransfer transfer = this.frame.getTransfer();
					IUSBTransfer usbt = null;
					if(transfer instanceof IUSBTransfer)
					{
						usbt = (IUSBTransfer)transfer;
					}
					if(usbt != null)
					{
						usbt.setReadTimeout(200);
					}
					
					// drain the remaining data before reporting the failure
					int reread = 0;
					while (true) {
						ret = frame.receive(fid1response, true);
						if(getDebug())
						{

							Log.d("CommonReader",reread+" reread is "+ret);
						}
					    if(ret <= 0)
					    {
					    	if(usbt != null)
					    	{
					    		usbt.setReadTimeout(0);
					    	}
					    	return -21;
					    }
					    reread++;
					}	
    				
				}
				else
				{
					// Unknown types are dumped. After 2000 ms from start the call returns -7;
					// before that the deadline shrinks to 2000 ms, so later -4/-18 retries also
					// stop at 2 s.
					setDebug(true);
					logHex("ReadBaseMsg send", fid, 5);
					logHex("ReadBaseMsg recv",fid1response,ret);
					setDebug(false);
					if ((SystemClock.uptimeMillis() - start) >= 2000) {
						return -7;
					}
					timeout = 2000;
				}
			}
		}

	}
	
	/**
	 * Sends a 4-byte short command and expects a reply starting 0x30 0xFF. The bytes after those
	 * two are copied only if they fit, but ret - 2 is returned either way; any other reply gives
	 * -7.
	 */
	public int readResponseData(byte[] buffer) {
		byte[] buf = new byte[64];
		byte[] signature_cmd = new byte[] { 0x04, 0x30, (byte) 0xFF, (byte) 0xFF };
		int ret = frame.sendShortFrame(signature_cmd);
		if (ret < 0) {
			return ret;
		}
		ret = frame.receiveShortFrame(buf);
		if (ret < 0) {
			return ret;
		}
		if (buf[0] == (byte) 0x30 && buf[1] == (byte) 0xFF) {
			if( buffer!=null && ret >= 2 && ret <= buf.length && buffer.length>=ret-2)
				System.arraycopy(buf, 2, buffer, 0, ret - 2);
			return ret-2;
		}
		return -7;
	}

}
