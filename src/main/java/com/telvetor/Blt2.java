/*
 * Runs a Bluetooth RFCOMM link to a reader. connect checks the address, enables the adapter and
 * builds a socket, first by service-record UUID and then by a reflective channel-1 socket if that
 * fails. It connects the socket on a helper thread with a polling timeout, then starts RecvThread.
 * RecvThread blocks on the input stream, appends bytes to the shared rxBuffer under bufferLock's
 * write lock, and runs checkFrame so that a finished frame sets the responseCode that
 * BltBase.waitResponse polls. writeData is the transport BltBase.sendCommand writes through.
 */
package com.telvetor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Blt2 extends BltBase {
	/**
	 * Connection status: 0 means pending or closed, 1 connected, -1 connect failed. connectSocket
	 * polls it, and BtReaderClient.disconnect checks it.
	 */
	public int state = 0;
	RecvThread recvThread = null;

	private OutputStream outStream = null;
	private InputStream inStream = null;
	private BluetoothSocket socket = null;

	public boolean enableAdapter() {
		boolean ret = true;
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return false;

		// enable() only requests power-on and returns before the adapter is ready, yet this method
		// still returns true.
		if (!adapter.isEnabled())
			adapter.enable();

		return ret;
	}

	private boolean createSocketByReflection(BluetoothDevice device) {

		boolean ret = false;

		try {
			// Fallback through the hidden createRfcommSocket(int). Any reflection failure returns
			// false and leaves socket as it was.
			Method method = device.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			try {
				socket = (BluetoothSocket) method.invoke(device, 1);
				ret = true;
			} catch (IllegalArgumentException e) {
				ret = false;
			} catch (IllegalAccessException e) {
				ret = false;
			} catch (InvocationTargetException e) {
				ret = false;
			}

		} catch (NoSuchMethodException e) {
			ret = false;
		}
		return ret;
	}

	@SuppressLint("NewApi")
	private boolean createSocket(String addr) {

		adapter.cancelDiscovery(); // 取消搜索
		BluetoothDevice device = adapter.getRemoteDevice(addr);
		// This records only the bonding state, before any socket exists.
		connected = (device.getBondState() == BluetoothDevice.BOND_BONDED);

		try {
			// If this throws, the reflective channel-1 socket is tried instead.
			socket = device.createInsecureRfcommSocketToServiceRecord(InvsUid.sppFourthUuid);
			return true;
		} catch (Exception e) {
			return createSocketByReflection(device);
		}

	}

	private boolean connectSocket() {

		boolean ret = false;
		int i = 0;
		state = 0;
		// socket.connect() blocks, so it runs on its own thread while this thread polls state.
		Thread thread = new Thread() {
			public void run() {

				try {
					socket.connect();
					state = 1;
				} catch (Exception e) {
					state = -1;
				}
			};
		};
		thread.start();

		// Polls every 150 ms. i runs from 0 to 100, so there are up to 101 sleeps, about 15 s,
		// before giving up.
		do {
			SystemClock.sleep(150);
			if (state != 0)
				break;
			i++;
		} while (i <= 100);

		// failed or timed out: closing the socket also ends a connect still running
		if (state != 1) {
			try {
				socket.close();
			} catch (Exception e) {
			}
			return false;
		}

		try {
			outStream = socket.getOutputStream();
			inStream = socket.getInputStream();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	public void disconnect() {

		byte[] buffer = new byte[12];
		buffer[0] = (byte) 0xAA;
		buffer[1] = (byte) 0xAA;
		buffer[2] = (byte) 0xAA;
		buffer[3] = (byte) 0x96;
		buffer[4] = 0x69;
		buffer[6] = 0x05;
		buffer[7] = 0x70;
		buffer[8] = 0x03;
		buffer[9] = 0x41;
		buffer[10] = 0x54;
		buffer[buffer.length - 1] = 0x63; // check sum

		// The fixed frame is sent before locking, while outStream is still open. Byte 5 is left at
		// 0.
		writeData(buffer);

		// The write lock keeps RecvThread off the buffer while streams close. Closing the socket
		// makes its pending read throw, which ends that thread.
		bufferLock.writeLock().lock();
		if (socket != null) {
			try {
				if (outStream != null)
					outStream.close();
				if (inStream != null)
					inStream.close();
				socket.close();
			} catch (Exception e) {
			}
		}
		outStream = null;
		inStream = null;
		socket = null;
		photoData = null;

		state = 0;
		bufferLock.writeLock().unlock();
	}

	public boolean connect(String addr) {

		photoData = null;
		if (addr == null || addr == "" || (!BluetoothAdapter.checkBluetoothAddress(addr)))
			return false;

		// address keeps the caller's form. Only the local copy gets the prefix rewrite, and that
		// copy is used for the socket.
		this.address = addr;
		if (addr.indexOf("00:0E:0B") == 0)
			addr = "00:0E:0E" + addr.substring(8);

		if (!enableAdapter())
			return false;

		if (!createSocket(addr))
			return false;

		if (!connectSocket())
			return false;

		// Starting RecvThread calls notifyCallback(true), which BtReaderClient.connect waits for.
		recvThread = new RecvThread();
		recvThread.start();

		return true;
	}

	protected boolean writeData(byte[] wdata) {

		// Sends at most 100 bytes per write with a 10 ms pause between writes. For example, 250
		// bytes go out as 100, 100 and 50, with pauses only after the first two. A null stream or
		// a failed write returns false, and an empty array returns true.
		int lenRemain = 100;
		try {
			for (int i = 0; i < wdata.length; i += lenRemain) {
				if ((wdata.length - i) <= lenRemain) {
					byte[] temp = new byte[wdata.length - i];
					System.arraycopy(wdata, i, temp, 0, temp.length);
					outStream.write(temp, 0, temp.length);
					break;
				} else {
					byte[] temp = new byte[lenRemain];
					System.arraycopy(wdata, i, temp, 0, temp.length);
					outStream.write(temp, 0, temp.length);
				}
				SystemClock.sleep(10);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}

	}


	public class RecvThread extends BaseThread {
		int bufferSize = 4096;

		public RecvThread() {
		};

		public void run() {
			notifyCallback(true);
			while (!isStopRequested()) {
				readChunk();
			}
			notifyCallback(false);
		}

		public void readChunk() {

			int len = 0;
			try {
				byte[] chunk = new byte[bufferSize];
				// A read never asks for more than the free space in rxBuffer. When the buffer is
				// full the length is 0, read returns 0, and the else branch drops everything
				// buffered.
				int space = Math.max(0, rxBuffer.length - rxLength);
				len = inStream.read(chunk, 0, Math.min(bufferSize, space));
				// Only the blocking read runs without the lock. checkFrame may call resetBuffers,
				// which takes the write lock again; that works because the lock is reentrant.
				bufferLock.writeLock().lock();
				if (len > 0 && rxLength + len <= rxBuffer.length) {
					System.arraycopy(chunk, 0, rxBuffer, rxLength, len);
					rxLength += len;
				} else {
					// End of stream (-1) also lands here and discards partial data.
					rxLength = 0;
				}

				int ret = checkFrame();
				switch (ret) {
				case 1: // ok
					// Byte 9 of a valid frame is the status that the BltBase readers compare with
					// 0x90.
					responseCode = rxBuffer[9] & 0xFF;
					break;
				case 3: // checksum error
					responseCode = 0x41;
					break;
				default:
					break;
				}

				bufferLock.writeLock().unlock();

			} catch (Exception e) {
				bufferLock.writeLock().lock();
				// -1 makes a waiting waitResponse return at once. The nulled streams make later
				// writeData calls fail.
				responseCode = -1;
				recvThread = null;
				outStream = null;
				inStream = null;
				socket = null;
				bufferLock.writeLock().unlock();

				this.requestStop();
			}
		}
	}

}
