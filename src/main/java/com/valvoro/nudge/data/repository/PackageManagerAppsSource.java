/*
 * Pairs an Android Context with a fixed exclusion set of four system package names.
 */
package com.valvoro.nudge.data.repository;

import android.content.Context;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class PackageManagerAppsSource {
    /**
     * Kotlin setOf returns a read-only set, so these four names cannot change at runtime.
     */
    public static final Set<String> EXCLUDED_PACKAGES = SetsKt.setOf("com.android.systemui", "com.android.settings", "com.android.packageinstaller", "com.android.permissioncontroller");
    public final Context context;

    public PackageManagerAppsSource(Context context) {
        this.context = context;
    }
}
