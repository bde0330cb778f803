/*
 * Command and response layer over a byte transport that subclasses supply through writeData.
 * sendCommand clears the receive state, builds a frame with InvsUtil.buildCommand and writes it,
 * then polls responseCode. The receive side sets responseCode once checkFrame finds a complete
 * frame in rxBuffer. The read methods then decode that frame straight from rxBuffer, and readUid
 * and readSamData leave their result in apduBuffer, so it becomes the payload of the next command.
 */
package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BltBase {
	protected BluetoothAdapter adapter;
	public boolean connected = false;
	protected String address = "";
	/**
	 * volatile because waitResponse polls it on the caller's thread while the receive thread
	 * writes it. 0 means no response yet.
	 */
	protected volatile int responseCode = 0;
	protected int rxLength = 0;
	protected int frameLength = 0;
	/**
	 * A frame's 7 leading bytes plus its payload must fit in these 3000 bytes.
	 */
	protected byte[] rxBuffer = new byte[3000];
	public InvsIdCard idCard = null;

	protected IClientCallBack callback = null;
	protected ReentrantReadWriteLock bufferLock = new ReentrantReadWriteLock();

	protected void notifyCallback(boolean result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public class BaseThread extends Thread {

		public boolean stopFlag = false;

		public boolean isStopRequested() {
			return interrupted() || stopFlag;
		}

		public void requestStop() {
			interrupted();
			stopFlag = true;
		}
	}

	protected int reserved = 0;
	protected byte[] apduBuffer = null;
	protected byte[] photoData = null;
	private byte[] keyBuffer = new byte[16];

	/**
	 * Takes the write lock even when the caller already holds it, as from checkFrame; this works
	 * because the lock is reentrant.
	 */
	protected void resetBuffers() {
		bufferLock.writeLock().lock();
		rxLength = 0;
		frameLength = 0;
		responseCode = 0;
		for (int i = 0; i < rxBuffer.length; i++)
			rxBuffer[i] = 0;
		bufferLock.writeLock().unlock();
	}

	/**
	 * Returns 0 while the frame is incomplete or after discarding a bad header or oversized
	 * length, 3 on a checksum mismatch, and 1 for a complete valid frame.
	 */
	int checkFrame() {
		if (rxLength < 5) {
			frameLength = 0;
			return 0;
		}

		// The length is read once per frame from bytes 5-6, big-endian. For example, 0x00 0x10
		// gives 16, so the frame is complete at rxLength 23.
		if ((frameLength == 0) && (rxLength >= 7)) {
			if (InvsUtil.checkHeader(rxBuffer) == false) {
				resetBuffers();
				// invalidate header
				return 0;
			} else {
				// head ok 读取帧长度
				frameLength = ((rxBuffer[5] & 0XFF) << 8) + (rxBuffer[6] & 0XFF);
				if (frameLength + 7 > rxBuffer.length) {
					resetBuffers();
					return 0;
				}
			}
		}

		if (rxLength - 7 < frameLength) {
			// not complete
			return 0;
		}
		// 校验码是否正确
		int checksum = InvsUtil.checksum(rxBuffer, 5, frameLength + 2);

		// InvsUtil.checksum must return 0 for a valid frame. A mismatch still leaves frameLength
		// set.
		if (checksum != 0) {
			return 3; // invalidate checksum
		}
		return 1; // ok
	}

	/**
	 * Polls every 100 ms. It returns 0 if no response arrives in time.
	 */
	private int waitResponse(int timeoutMs) {

		long t0 = SystemClock.uptimeMillis();
		while ((SystemClock.uptimeMillis() - t0) < timeoutMs) {
			SystemClock.sleep(100);
			if (responseCode != 0)
				break;
		}
		return responseCode;
	}

	protected int sendCommand(int cmdCode, int timeout) {

		resetBuffers();
		byte[] buffer = InvsUtil.buildCommand(cmdCode, apduBuffer);
		// apduBuffer is consumed here, so data left by readUid or readSamData rides along with the
		// next command only.
		apduBuffer = null;

		if (!writeData(buffer))
			return -1;

		return waitResponse(timeout);
	}

	public int readIdCard(boolean readUID) {
		byte[] id = null;
		photoData = null;
		// With readUID set, the 8 UID bytes left in apduBuffer become the payload of command 6.
		if (readUID) {
			id = readUid();
			if (id == null)
				return 0;
		}
		int retCode = sendCommand(6, 2500);
		if (retCode == 0x90) {
			// Card fields start at offset 14 of the response frame.
			idCard = InvsUtil.parseIdCard(rxBuffer, 14, false);
			idCard.id = id;
			photoData = idCard.wlt;
		}
		return retCode;
	}

	public InvsIdCard readCard() {
		if (readIdCard(false) == 0x90)
			return idCard;
		else
			return null;
	}

	public byte[] readSamData() {
		// Copies frameLength - 4 bytes from offset 10. For example, frameLength 20 copies 16 bytes
		// at indices 10-25, and the frameLength + 6 bound keeps the copy inside rxBuffer.
		if (sendCommand(21, 1500) == 0x90 && frameLength >= 4 && frameLength + 6 <= rxBuffer.length) {

			apduBuffer = new byte[frameLength - 4];
			// 从下标10开始复制frameLength-4字节到apduBuffer
			System.arraycopy(rxBuffer, 10, apduBuffer, 0, apduBuffer.length);
			return apduBuffer;
		}
		return null;
	}

	public byte[] readUid() {
		if (sendCommand(18, 1500) == 0x90) {

			apduBuffer = new byte[8];
			// 从下标10开始复制8字节到apduBuffer
			System.arraycopy(rxBuffer, 10, apduBuffer, 0, 8);
			return apduBuffer;
		}
		return null;
	}

	protected abstract boolean writeData(byte[] data);

	public void setCallBack(IClientCallBack callback) {
		this.callback = callback;
	}

}
