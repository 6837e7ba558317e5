/*
 * Clock backed by SystemClock.elapsedRealtime, milliseconds since boot including deep sleep.
 */
package app.ble.device;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements Clock {
    @Override public long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
