package com.valvoro.nudge.data.repository

import android.content.Context
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.redirect.RedirectAppPolicy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The app the block screen offers instead of a blocked one. It is never one of the blocked
 * packages nor an app an enabled rule blocks (directly or through its group).
 */
class RedirectAppRepository(
    private val context: Context,
    private val preferences: NudgePreferences,
    private val ruleRepository: BlockRuleRepository,
    private val installedApps: InstalledAppsRepository,
    private val groupMembers: DeviceGroupMembers,
    private val io: CoroutineDispatcher,
) {
    /** The saved redirect app, or null when none is saved or it can't be offered now. */
    suspend fun current(blockPackages: Set<String>): AppInfo? = withContext(io) {
        val saved = preferences.redirectApp.first() ?: return@withContext null
        if (saved in excluded(blockPackages)) return@withContext null
        installedApps.getInstalledApps().firstOrNull { it.packageName == saved }
    }

    /** Saves [packageName] as the redirect app unless it can't be offered; null clears it. */
    suspend fun choose(packageName: String?, blockPackages: Set<String>) {
        if (packageName != null && packageName in withContext(io) { excluded(blockPackages) }) return
        preferences.saveRedirectApp(packageName)
    }

    /** The apps the picker offers, sorted by name. */
    suspend fun candidates(blockPackages: Set<String>): List<AppInfo> = withContext(io) {
        val apps = installedApps.getInstalledApps().associateBy { it.packageName }
        RedirectAppPolicy.pickerRows(
            installed = apps.keys.toList(),
            excluded = excluded(blockPackages),
            query = "",
            labelFor = { apps.getValue(it).appName },
        ).map { apps.getValue(it.packageName) }
    }

    private suspend fun excluded(blockPackages: Set<String>): Set<String> {
        val rules = ruleRepository.blockRuleDao.getEnabled().first()
        val excluded = HashSet(blockPackages)
        rules.mapNotNullTo(excluded) { it.packageName }
        for (groupId in rules.mapNotNull { it.groupId }.toSet()) {
            excluded += groupMembers.membersOf(groupId)
        }
        return excluded
    }
}
