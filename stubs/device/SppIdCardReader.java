// Stand-in for a classic-Bluetooth (SPP) ID-card reader (the invs path), on Robolectric's ShadowBluetoothSocket: the SAM answers what the app writes to the socket.
package device;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Arrays;

/**
 * One reader is in range, at {@link #switchOn}'s address. A socket to it connects, and from then on a thread
 * hands the bytes the app writes to the SAM and writes the SAM's answers back to the app. A socket to any
 * other address fails to connect.
 */
@Implements(BluetoothSocket.class)
public class SppIdCardReader extends ShadowBluetoothSocket {

    private static String address;
    private static IdCardSam sam;

    @RealObject
    private BluetoothSocket socket;

    /** Puts a reader in range at this address; returns its SAM. */
    public static IdCardSam switchOn(String mac) {
        address = mac;
        sam = new IdCardSam();
        return sam;
    }

    @Resetter
    public static void reset() {
        address = null;
        sam = null;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        if (!socket.getRemoteDevice().getAddress().equals(address)) {
            throw new IOException("no reader at " + socket.getRemoteDevice().getAddress());
        }
        super.connect();
        IdCardSam reader = sam;
        Thread serve = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                int n;
                while ((n = getOutputStreamSink().read(buf)) > 0) {
                    byte[] answer = reader.receive(Arrays.copyOf(buf, n));
                    if (answer.length > 0) {
                        getInputStreamFeeder().write(answer);
                        getInputStreamFeeder().flush();
                    }
                }
            } catch (IOException e) {
                // The app closed the socket.
            }
        }, "spp-reader");
        serve.setDaemon(true);
        serve.start();
    }
}
