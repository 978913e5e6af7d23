package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

/**
 * The app list's sections: all apps, groups, apps with a rule, and the other apps.
 */
data class ManageAppsSections(
    val allApps: List<AllAppsRuleItem>,
    val groups: List<GroupRow>,
    val showNewGroup: Boolean,
    val appsWithRules: List<AppRow>,
    val otherApps: List<AppRow>,
    val otherAppsTitle: String,
)
