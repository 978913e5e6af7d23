package com.valvoro.nudge.ui.screens.stats

import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.ui.screens.apps.AppRow

/** Opens the detail screen for the package of an app usage stat, an installed app or an app row; classId picks which. */
class StatsScreenAppClick(
    private val onNavigateToAppDetail: (String) -> Unit, private val stat: Any, private val classId: Int,
) : () -> Unit {
    /**
     * stat is cast only on click, so a classId that doesn't match its type throws
     * ClassCastException then, not at construction.
     */
    override fun invoke() {
        when (classId) {
            0 -> onNavigateToAppDetail((stat as AppUsageStat).packageName)
            1 -> onNavigateToAppDetail((stat as InstalledAppsRepository.AppInfo).packageName)
            else -> onNavigateToAppDetail((stat as AppRow).appInfo.packageName)
        }
    }
}
