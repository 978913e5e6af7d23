package com.valvoro.nudge.data.repository

import com.valvoro.nudge.domain.packages.EssentialPackages
import kotlinx.coroutines.flow.first

/** The packages on this device that each app group takes in. */
class DeviceGroupMembers(
    private val ruleRepository: BlockRuleRepository,
    private val installedApps: InstalledAppsRepository,
    private val essentials: EssentialPackages,
) {
    /** The installed packages group [groupId] governs now; empty for an unknown group. */
    suspend fun membersOf(groupId: Long): Set<String> {
        val resolver = groupResolverOf(
            ruleRepository.appGroupDao.getAll().first(),
            ruleRepository.appGroupDao.getAllMembers().first(),
        )
        val installed = installedApps.getInstalledApps().associate { it.packageName to it.category }
        return resolver.membersOf(groupId, installed, essentials.current(), essentials.browsers())
    }
}
