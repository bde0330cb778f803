/*
 * Wraps a Blt2 reader and turns its start and stop notifications into blocking connect and
 * disconnect results plus an asynchronous app callback. While connect or disconnect waits, the app
 * callback is parked in a local and cleared, so onResult only records connected and
 * resultReceived. At other times onResult schedules a 20 ms timer that delivers the result through
 * a one-shot broadcast receiver.
 */
package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class BtReaderClient implements IClientCallBack {

	private Context context = null;
	private Blt2 reader = null;
	private String address = "";
	public InvsIdCard idCard = null;
	protected IClientCallBack callback = null;

	protected boolean connected = false;
	protected Timer timer = null;
	protected TimerTask timerTask = null;
	protected boolean registered = false;
	protected boolean resultReceived = false;

	public BtReaderClient(Context context) {
		this.context = context;
		reader = new Blt2();
		reader.setCallBack(this);
	}

	public InvsIdCard readIdCard() {
		return reader.readCard();		
	}

	public void setCallBack(IClientCallBack callback) {
		this.callback = callback;
	}

	/**
	 * Passes the "tag" extra to the app callback, then unregisters itself, so each
	 * sendResultBroadcast pairs one registration with one delivery.
	 */
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("invs.blt1".equals(intent.getAction())) {
				boolean tag = intent.getBooleanExtra("tag", false);
				if (callback != null) {
					try {
						callback.onResult(tag);
					} catch (Exception e) {
					}
				}
				BtReaderClient.this.context.unregisterReceiver(BtReaderClient.this.resultReceiver);
			}
		}
	};

	public void sendResultBroadcast(boolean result) {
		Intent intent = new Intent();
		intent.setAction("invs.blt1");
		intent.putExtra("tag", result);
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("invs.blt1");
			// Registration comes first so the receiver is in place before the broadcast is sent.
			context.registerReceiver(resultReceiver, filter);
			context.sendBroadcast(intent);
		} catch (Exception e) {}
	}

	public boolean connect(String address) {

		resultReceived = false;
		// 蓝牙地址有效性校验
		if (address == null || address == "" || (!BluetoothAdapter.checkBluetoothAddress(address)))
			return false;

		// Parking the callback stops onResult from scheduling a broadcast for the result this
		// method returns itself.
		IClientCallBack temp = this.callback;
		callback = null;

		if (!reader.connect(address)) {
			this.callback = temp;
			return false;
		}

		// When registered is set, results travel by broadcast, so the method does not wait.
		if (registered) {
			callback = temp;
			return true;
		}

		//等待蓝牙socket连接结果，最大超时时间=50ms*300
		int t = 0;
		// reader.connect has already blocked until the socket connected. This loop waits for
		// RecvThread's onResult(true), for up to 301 polls.
		do {
			SystemClock.sleep(50);
			if (resultReceived) {
				if (connected) {
					 this.callback = temp;
					return true;
				} else {
					 this.callback = temp;
					return false;
				}
			}
			t++;
		} while (t <= 300);
		SystemClock.sleep(80);
		this.callback = temp;
		return false;
	}

	public boolean disconnect() {

		// Nothing to do unless Blt2 reports a live connection (state 1).
		if (reader.state != 1)
			return true;

		IClientCallBack temp = this.callback;
		callback = null;

		int t = 0;
		resultReceived = false;
		// Closing the socket ends the receive thread, whose exit calls onResult(false). The loop
		// waits up to about 10 s for it, and the method returns true either way.
		reader.disconnect();
		if (registered) {
			callback = temp;
			return true;
		}

		do {
			SystemClock.sleep(50);
			if (resultReceived) {
				SystemClock.sleep(80);
				this.callback = temp;
				return true;
			}
			t++;
		} while (t <= 200);

		SystemClock.sleep(80);
		this.callback = temp;
		return true;
	}

	@Override
	public void onResult(boolean result) {

		if (registered) {
			this.sendResultBroadcast(result);
		} else {
			connected = result;
			resultReceived = true;
			if (callback != null) {
				// A daemon timer fires once after 20 ms, cancels itself, clears timer and
				// timerTask, and broadcasts the stored connected value if a callback is still set.
				final Timer own = timer = new Timer(true);
				TimerTask task = timerTask = new TimerTask() {
					public void run() {
						cancel();
						own.cancel();
						timer = null;
						timerTask = null;
						if (callback != null) {
							BtReaderClient.this.sendResultBroadcast(connected);
						}
					}
				};
				own.schedule(task, 20);
			}
		}
		;

	}
}
