package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

/**
 * One app row. [summary] and [coveredBy] may be null.
 */
data class AppRow(
    val appInfo: AppInfo,
    val summary: String?,
    val isOn: Boolean,
    val coveredBy: String?,
)
