package com.valvoro.nudge.ui.screens.apps

/**
 * One flat row of the manage-apps list, identified by [key].
 */
sealed interface ManageAppsRow {
    val key: String

    data object Top : ManageAppsRow { override val key = "top" }
    data class Header(override val key: String, val title: String) : ManageAppsRow
    /**
     * Key is the bare package name, so a matching Header key would collide.
     */
    data class App(val app: AppRow) : ManageAppsRow { override val key = app.appInfo.packageName }
}
