// Stand-in for the phone's camera (android.hardware.Camera, on Robolectric's ShadowCamera): its preview shows the QR image that the run supplies.
package device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Once the preview starts, one NV21 frame of the preview size, made from {@link #picture} (a set bit is
 * black), goes to the preview callback that the app registered, on the main looper. No picture, no frame.
 */
@Implements(Camera.class)
public class QrCamera extends ShadowCamera {

    public static BitMatrix picture;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (picture == null) {
            return;
        }
        Camera.Size size = getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean black = picture.get(x * picture.getWidth() / size.width, y * picture.getHeight() / size.height);
                frame[y * size.width + x] = black ? 0 : (byte) 255;
            }
        }
        // Only one frame is sent per startPreview; a real camera keeps sending frames while the
        // preview runs.
        new Handler(Looper.getMainLooper()).post(() -> invokePreviewCallback(frame));
    }
}
