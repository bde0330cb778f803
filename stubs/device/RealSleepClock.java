// Stand-in for the phone's clock in SystemClock.sleep: Robolectric's only moves its fake clock, so the readers' polling loops (Blt2, BtReaderClient, BltBase) would give up before the other thread answers.
package device;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** SystemClock.sleep waits that long in real time, then moves the fake clock as before. */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early here; Android's SystemClock.sleep waits out the
            // full time and only then sets the interrupt flag again.
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
