package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

/**
 * The device's installed apps plus the package sets the screen needs:
 * launchable, per-app category, and display label.
 */
data class DeviceApps(
    val installed: List<AppInfo>,
    val essentials: Set<String>,
    val browsers: Set<String>,
    val alwaysAllowed: List<AppInfo>,
) {
    // Lookups keyed by package name, built from the installed list.
    val launchable = installed.mapTo(HashSet()) { it.packageName }
    /**
     * On duplicate package names, the last app in installed wins here and in labels and byPackage.
     */
    val categories = installed.associate { it.packageName to it.category }
    /** Per-app `appName` per package. */
    val labels: Map<String, String> = installed.associate { it.packageName to it.appName }
    /**
     * Whole-app lookup by package name, for callers needing more than the category or label.
     */
    val byPackage: Map<String, AppInfo> = installed.associateBy { it.packageName }
    /** Installed apps that are not essentials. */
    val pickerApps: List<AppInfo> = installed.filter { it.packageName !in essentials }
}
