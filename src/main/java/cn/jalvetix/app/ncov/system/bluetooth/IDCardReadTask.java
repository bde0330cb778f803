package cn.jalvetix.app.ncov.system.bluetooth;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads a card through BTCardReader on a worker thread and reports to the listener on the main
 * thread: 0 with the card, 1 when no card was read, BluetoothStatus.failure when the reader does
 * not connect.
 */
public class IDCardReadTask {

    public interface ReaderTaskListener {
        void onReadResult(BTCardReader.Info info, int state);
    }

    private static IDCardReadTask instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReaderTaskListener listener;

    public static IDCardReadTask getInstance() {
        if (instance == null) {
            instance = new IDCardReadTask();
        }
        return instance;
    }

    public void setListener(ReaderTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the read and returns at once; with loop set, reading repeats until a card is read.
     */
    public int startRead(String mac, boolean loop) {
        // The connect and the read loop block, so they run on a new thread, and the result is
        // posted back to the main thread.
        new Thread(() -> {
            BTCardReader reader = BTCardReader.getInstance();
            BTCardReader.Info info = null;
            int state;
            if (reader.connect(BTDeviceHandle.getRemoteDevice(mac)) != 0) {
                state = BluetoothStatus.failure;
            } else {
                // Without loop, one empty read ends with state 1. With loop, the thread keeps
                // reading until a card comes back.
                do {
                    info = reader.readInfo();
                } while (info == null && loop);
                state = info != null ? 0 : 1;
            }
            // A lambda may capture only effectively final locals, so info is copied before the
            // post.
            BTCardReader.Info result = info;
            // The listener field is read when the post runs on the main thread, not when it is
            // queued.
            handler.post(() -> listener.onReadResult(result, state));
        }).start();
        // This only says the thread started; the read outcome arrives later through the listener.
        return BluetoothStatus.success;
    }
}
