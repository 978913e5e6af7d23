/*
 * Offers two setups: one constructor fills a 24-slot list of zero longs for a day range, and the
 * other wraps a camera state callback and sets dayEndMs to -1. Both getters cast hourly to that
 * callback, so only instances from the second constructor can call them; on an instance from the
 * first, the cast throws.
 */
package com.valvoro.nudge.domain.usage;

import android.os.SystemClock;

import androidx.camera.camera2.internal.Camera2CameraImpl$StateCallback;

import java.util.ArrayList;

public final class HourlyUsageAccumulator {
    public final Object hourly;
    public final long dayStartMs;
    public long dayEndMs;

    public HourlyUsageAccumulator(long dayStartMs, long dayEndMs) {
        this.dayStartMs = dayStartMs;
        this.dayEndMs = dayEndMs;
        ArrayList hours = new ArrayList(24);
        for (int i = 0; i < 24; i++) {
            hours.add(Long.valueOf(0L));
        }
        this.hourly = hours;
    }

    public HourlyUsageAccumulator(Camera2CameraImpl$StateCallback hourly, long dayStartMs) {
        this.hourly = hourly;
        this.dayEndMs = -1L;
        this.dayStartMs = dayStartMs;
    }

    /** Delay grows with the time elapsed since the first reopen attempt. */
    public int getReopenDelayMs() {
        if (!((Camera2CameraImpl$StateCallback) this.hourly).shouldActiveResume()) {
            return 700;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // -1 means no attempt has been recorded yet, so the first active call stores the current
        // uptime and starts elapsed at zero.
        if (this.dayEndMs == -1L) {
            this.dayEndMs = uptimeMillis;
        }
        long elapsedMs = uptimeMillis - this.dayEndMs;
        // For example, 90 s after the first call gives 1000, 200 s gives 2000 and 400 s gives
        // 4000.
        if (elapsedMs <= 120000L) {
            return 1000;
        }
        if (elapsedMs <= 300000L) {
            return 2000;
        }
        return 4000;
    }

    public int getReopenLimitMs() {
        boolean activeResume = ((Camera2CameraImpl$StateCallback) this.hourly).shouldActiveResume();
        // dayStartMs serves as a cap: a positive value can only lower the limit, while zero or a
        // negative value keeps the default.
        long limitMs = this.dayStartMs;
        if (!activeResume) {
            if (limitMs > 0L) {
                // For example, 5000 gives 5000 and 20000 is clamped to 10000.
                return Math.min((int) limitMs, 10000);
            }
            return 10000;
        }
        if (limitMs > 0L) {
            return Math.min((int) limitMs, 1800000);
        }
        return 1800000;
    }
}
