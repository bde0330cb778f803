/*
 * Runs one ID-card find-and-read pass on a background thread through a BLE IReader, posting each
 * step to a ReadIDCardCallback on the main looper. A single static instance holds the reader, the
 * main-thread Handler and the last connected device. init must run before connect, which uses the
 * instance without a null check. Each pass calls onStart, then onFindCardResult, then onReadCard
 * only after a non-negative find code, then onFinish after a 200 ms pause. A new read first waits
 * for any running pass to end.
 */
package cn.jalvetix.app.ncov.system.bluetooth.jinglun2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.evtator.plsy.reader.sdk.ble.BleImpl;
import com.evtator.plsy.reader.sdk.common.Info;
import com.evtator.plsy.reader.sdk.intf.IReader;

public class ReadCardTask {
	/**
	 * The mode is recorded for each task, and run sets it back to SIGNAL when a pass ends.
	 */
	public enum Mode {
		SIGNAL, LOOP, UNTIL;
	}

	public interface ReadIDCardCallback {
		void onStart();

		void onFindCardResult(int ret);

		void onReadCard(int ret, Info.IDCardInfo rdCard);

		void onFinish();
	}

	private BluetoothDevice device;
	private Context context;
	private IReader reader;

	private Thread thread;
	private boolean stopRequested = false;
	private Handler handler;
	/**
	 * One runnable is reused for every thread, and setTask overwrites its fields before each
	 * start.
	 */
	private ReadCardThreadRunnable runnable = new ReadCardThreadRunnable();
	private static ReadCardTask instance;

	private class ReadCardThreadRunnable implements Runnable {
		private ReadIDCardCallback callback;
		private Mode mode;
		private BluetoothDevice device;

		public void setTask(BluetoothDevice device,Mode mode, ReadIDCardCallback callback) {
			this.device = device;
			this.mode = mode;
			this.callback = callback;
		}

		@Override
		public void run() {
			int ret = 0;

			// ret is still 0 here, so this log line always shows 0.
			Log.i("seeker", "open ret: " + ret);
			SystemClock.sleep(100);

			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onStart();
					}
				});
			}

			ret = reader.findAndSelectCard();
			// Copied into a final local so the posted Runnable can capture it.
			final int tmp = ret;
			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFindCardResult(tmp);
					}
				});
			}

			// Reading follows only a non-negative find code. For example, -19 or -20 skip straight
			// to the pause and onFinish.
			if (ret != -19 && ret >= 0) {
				// A new info object is made for each pass and filled by readIDCard. The callback
				// receives it even when the read code is negative.
				final Info.IDCardInfo cardInfo = new Info.IDCardInfo();
				final int result = reader.readIDCard(cardInfo);

				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onReadCard(result, cardInfo);
						}
					});
				}
			}

			// The 200 ms pause comes before onFinish whether or not a card was read.
			SystemClock.sleep(200);

			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish();
					}
				});
			}

			mode = Mode.SIGNAL;
		}
	};

	public static void init(Context context) {
		if (instance == null) {
			instance = new ReadCardTask();
			instance.context = context;
            // The handler uses the main looper, so every callback method runs on the main thread.
            instance.handler = new Handler(context.getMainLooper());

			// 创建连接接口实例
			instance.reader = new BleImpl(context);
		}
	}

	/**
	 * Needs the instance created by init.
	 */
	public static int connect(BluetoothDevice device) {
		// The shared reader is closed first, then the device is opened and remembered for later
		// reads.
		instance.reader.close();
		// reader.close() just before this runs on every connect, so reconnecting reuses one
		// reader.
		int ret = instance.reader.openDevice(device);
		instance.device=device;
		return ret;
	}


	public static void readCard(Mode mode, ReadIDCardCallback callback) {
		if (instance != null) {
			// Passes the device saved by the last connect, which is null if connect has never run.
			instance.startReading(instance.device, mode, callback);
		}
	}

	protected void startReading(BluetoothDevice device,Mode mode, ReadIDCardCallback callback) {
		// Waits for any running pass to finish before the shared runnable gets new fields, so a
		// pass never sees them change midway.
		stopThread();

		runnable.setTask(device,mode, callback);
		thread = new Thread(runnable);
		thread.start();
	}

	protected void stopThread() {
		if (thread != null && thread.isAlive()) {
			// The flag is true only while the join below is waiting.
			stopRequested = true;
			try {
				// Blocks the calling thread until the previous pass returns. Interruption is only
				// logged, and the reset still happens.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopRequested = false;
			thread = null;
		}
	}
}
