// Stand-in for a BLE ID-card reader ("读卡器A", the jinglun2 path), on Robolectric's ShadowBluetoothGatt: one GATT service whose characteristic carries the SAM's frames.
package device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.evtator.plsy.reader.sdk.transfer.ble.BleTransferImpl;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Answers a GATT connection to its device at once: service FFE0 with characteristic FFE1 (write, notify; CCCD
 * 2902). Bytes written to FFE1 go to the SAM; its answers come back as notifications of at most 20 bytes.
 */
public class BleIdCardReader {

    public final IdCardSam sam = new IdCardSam();

    public BleIdCardReader(BluetoothDevice device) {
        shadowOf(device).setGattConnectionInterceptor(gatt -> accept(device, gatt));
    }

    private void accept(BluetoothDevice device, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleTransferImpl.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic link = new BluetoothGattCharacteristic(BleTransferImpl.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        link.addDescriptor(new BluetoothGattDescriptor(BleTransferImpl.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(link);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), shadow));
        shadow.notifyConnection(device.getAddress());
    }

    /** Passes the GATT events on to the app's callback, and notifies the SAM's answer to each write. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final ShadowBluetoothGatt shadow;

        Link(BluetoothGattCallback app, ShadowBluetoothGatt shadow) {
            this.app = app;
            this.shadow = shadow;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            byte[] answer = sam.receive(shadow.getLatestWrittenBytes());
            for (int i = 0; i < answer.length; i += 20) {
                app.onCharacteristicChanged(gatt, characteristic, Arrays.copyOfRange(answer, i, Math.min(i + 20, answer.length)));
            }
        }
    }
}
