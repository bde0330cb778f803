/*
 * Carries reader frames over one BLE GATT characteristic, turning Android's callback-driven API
 * into blocking calls. connectBluetooth must succeed before send or read: it connects, discovers
 * services and enables notifications, waiting on a fresh latch for each callback. send writes a
 * frame in chunks and waits for each write callback through the semaphore. Notified bytes are
 * appended to a shared queue on the callback thread and drained by read, and close drops the link
 * and any queued bytes.
 */
package com.evtator.plsy.reader.sdk.transfer.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Byte transfer over BLE GATT. The reader has one characteristic in service FFE0: the host writes
 * frames to it in chunks of at most 20 bytes, and the reader answers by notifications on it. Every
 * call is synchronous: connect waits for the link, the services and the notification setup; a
 * read waits in real time for notified bytes.
 */
public class BleTransferImpl implements ITransfer {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The same limit applies to each of the three connect waits, so a failing connect can take up
     * to about 15 seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int WRITE_TIMEOUT_MS = 1000;
    private static final int READ_TIMEOUT_MS = 1500;
    private static final int CHUNK_SIZE = 20;

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private CountDownLatch connected;
    private CountDownLatch discovered;
    private CountDownLatch notifying;
    private final Semaphore written = new Semaphore(0);
    /**
     * Filled on the GATT callback thread and drained on the caller's thread, hence a thread-safe
     * blocking queue. Bytes keep their arrival order across notifications.
     */
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>();

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected state counts down. A refused or dropped link leaves the latch
            // closed, so connect fails at the timeout with -1.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected.countDown();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Counts down whatever the status. A failed discovery shows up later as a missing
            // service and the result -3.
            discovered.countDown();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying.countDown();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // One permit per acknowledged chunk; send waits for it before writing the next chunk.
            written.release();
        }

        // Before API 33 notifications arrive here, from API 33 on in the three-argument form.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            queue(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            queue(value);
        }
    };

    public BleTransferImpl(Context context) {
        this.context = context;
    }

    private void queue(byte[] value) {
        for (byte b : value) {
            received.add(b);
        }
    }

    private static boolean await(CountDownLatch latch) throws InterruptedException {
        return latch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public int connectBluetooth(BluetoothDevice device) {
        // Drops any earlier link and its queued bytes. New latches are needed because a latch that
        // has reached zero never blocks again.
        close();
        connected = new CountDownLatch(1);
        discovered = new CountDownLatch(1);
        notifying = new CountDownLatch(1);
        try {
            gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            // Results: -1 means no link or an interrupted wait, -2 failed discovery, -3 a missing
            // service, characteristic or notification descriptor, and -4 notifications that could
            // not be enabled.
            if (gatt == null || !await(connected)) {
                close();
                return -1;
            }
            if (!gatt.discoverServices() || !await(discovered)) {
                close();
                return -2;
            }
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            BluetoothGattDescriptor cccd = characteristic == null ? null : characteristic.getDescriptor(CCCD_UUID);
            if (cccd == null) {
                close();
                return -3;
            }
            // Both steps are needed: setCharacteristicNotification delivers notifications to this
            // client, and the descriptor write asks the reader to send them.
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.setCharacteristicNotification(characteristic, true) || !gatt.writeDescriptor(cccd) || !await(notifying)) {
                close();
                return -4;
            }
            return 0;
        } catch (InterruptedException e) {
            close();
            return -1;
        }
    }

    @Override
    public int close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        characteristic = null;
        // Emptied so bytes from an old session are not taken as the reply to the next frame.
        received.clear();
        return 0;
    }

    @Override
    public int send(byte[] buf) {
        if (gatt == null) {
            return -1;
        }
        // Drops stale permits so that each chunk waits for its own acknowledgement.
        written.drainPermits();
        try {
            for (int offset = 0; offset < buf.length; offset += CHUNK_SIZE) {
                byte[] chunk = new byte[Math.min(CHUNK_SIZE, buf.length - offset)];
                System.arraycopy(buf, offset, chunk, 0, chunk.length);
                characteristic.setValue(chunk);
                if (!gatt.writeCharacteristic(characteristic)
                        || !written.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    // Returns the bytes confirmed so far. For example, a 45-byte frame goes out as
                    // 20, 20 and 5 bytes, so a failure on the second chunk returns 20.
                    return offset;
                }
            }
        } catch (InterruptedException e) {
            return -1;
        }
        return buf.length;
    }

    /**
     * Returns up to buf.length notified bytes, leaving the rest queued; -1 when none arrive in time.
     */
    @Override
    public int read(byte[] buf) {
        try {
            // Only the first byte is waited for, up to 1.5 s; the rest is what is already queued.
            // A reply split over several notifications may therefore take several calls.
            Byte b = received.poll(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (b == null) {
                return -1;
            }
            int length = 0;
            buf[length++] = b;
            while (length < buf.length && (b = received.poll()) != null) {
                buf[length++] = b;
            }
            return length;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Override
    public int recv(byte[] buf, int timeoutMs) {
        // Waits as read does, up to 1.5 s for the first byte, whatever timeoutMs holds.
        return read(buf);
    }
}
