/*
 * One member-list row: an app's info and its category, which may be null.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.packages.AppCategory

data class GroupMemberRow(
    val app: AppInfo,
    val category: AppCategory?,
)
