/*
 * Adapts CommonReader to the IReader interface: setFrame passes the frame to the wrapped reader,
 * findAndSelectCard runs its find-then-select exchange, and readIDCard reads the base message into
 * a buffer and hands it to Common.parseIdCardPacket. Nothing in this class sets bDebug from its
 * initial false, so the hex dump and log calls stay inactive unless that changes.
 */
package com.evtator.plsy.reader.sdk.common;

import android.bluetooth.BluetoothDevice;

import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.intf.IReader;

public class CommonImpl implements IReader {

	private CommonReader reader=null;

	private boolean bDebug = false;
	
	public boolean getDebug()
	{
		return bDebug;
	}

	private IFrame frame;
	public CommonImpl()
	{
		reader = new CommonReader();
	}
	
	public void setFrame(IFrame frame)
	{
		this.frame = frame;
		reader.setFrame(this.frame);
	}
	
	@Override
	public int findAndSelectCard()
	{
		return reader.findAndSelect();
		
	}

	@Override

	public int readIDCard(Info.IDCardInfo card)
	{
		int ret = -1;
		// The buffer is larger than the 256 bytes dumped below so the whole base-info payload can
		// be copied and passed on to parseIdCardPacket.
		byte[] baseinfo = new byte[256+1024+8+10+2];
		ret = reader.readBaseMsg(baseinfo);
		if(ret != 0)
		{
			return ret;
		}
		if(getDebug() == true)
		{
			String baseinfo_str = "";
			for(int i = 0; i < 256; i++)
			{
				baseinfo_str += "0x"+(String.format("%02x", baseinfo[i]));
				if(i < 256-1)
				{
					baseinfo_str += ",";
				}
			}
			log("baseinfo is:"+baseinfo_str+"\n");
		}
		return Common.parseIdCardPacket(baseinfo, card);
	}

	public void log(String info)
	{
		if(getDebug())
		{
			ReaderLog.getInstance().writeLog(info);
		}
	}
	
	@Override
	public int connect()
	{
		// Both connect overloads return -15 and do nothing else.
		return -15;
	}

	@Override
	public int connect(BluetoothDevice device)
	{
		return -15;
	}
	
	
}
