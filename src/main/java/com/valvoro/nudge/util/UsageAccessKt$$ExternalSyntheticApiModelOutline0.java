/*
 * Static helpers that build Android WindowInsets builders, set tappable-element or mandatory
 * gesture insets, and read the usage-stats app-op mode for a uid and package.
 */
package com.valvoro.nudge.util;

import android.app.AppOpsManager;
import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class UsageAccessKt$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets.Builder m(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static WindowInsets.Builder m() {
        return new WindowInsets.Builder();
    }

    /**
     * Returns the app-op mode for uid i and package str, checking without throwing.
     */
    public static int m(AppOpsManager appOpsManager, int i, String str) {
        return appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", i, str);
    }

    /**
     * Same signature as the gesture-insets setter, hence the distinct name.
     */
    public static void m$1(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void m(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
