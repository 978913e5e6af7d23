package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.db.dao.AppGroupDao
import com.valvoro.nudge.data.db.dao.BlockRuleDao
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.groups.OFFERED_CATEGORIES
import com.valvoro.nudge.domain.packages.AppCategory
import kotlinx.coroutines.flow.first

class BlockRuleRepository(
    val blockRuleDao: BlockRuleDao,
    val appGroupDao: AppGroupDao,
) {
    val clock: () -> Long = System::currentTimeMillis

    suspend fun addRule(rule: BlockRule): Long =
        blockRuleDao.insert(armedForWrite(checkedRow(rule), existing = null))

    suspend fun updateRule(rule: BlockRule) {
        val checked = checkedRow(
            // A row naming both an app and a group drops the group.
            if (rule.packageName != null && rule.groupId != null && !rule.allApps) {
                rule.copy(groupId = null)
            } else {
                rule
            },
        )
        // If no row has this id, existing is null and the rule is armed as a new one.
        blockRuleDao.update(armedForWrite(checked, blockRuleDao.getById(checked.id)))
    }

    // An enabled rule gets a fresh armedAt when it is new and not yet armed, when it
    // was disabled before, or when it newly gains a first-unlock delay; otherwise it
    // keeps the stored armedAt. A disabled rule is written as given.
    fun armedForWrite(incoming: BlockRule, existing: BlockRule?): BlockRule {
        val now = clock()
        if (!incoming.enabled) return incoming
        val rearmed = if (existing == null) {
            // A new rule that already carries a nonzero armedAt keeps it.
            incoming.armedAt == 0L
        } else {
            !existing.enabled ||
                (existing.firstUnlockMinutes == null && incoming.firstUnlockMinutes != null)
        }
        return when {
            rearmed -> incoming.copy(armedAt = now)
            existing != null -> incoming.copy(armedAt = existing.armedAt)
            else -> incoming
        }
    }

    suspend fun saveGroup(
        groupId: Long?,
        name: String,
        categories: Set<AppCategory>,
        addedApps: Set<String>,
        removedApps: Set<String>,
        rule: BlockRule,
    ): Long {
        require(!rule.allApps) { "saveGroup needs a group rule, not an All apps rule" }
        // Any earlier rule of the group supplies the stored armedAt. A null groupId means a new
        // group, so the rule is armed as new.
        val existing = groupId?.let { blockRuleDao.getByGroupId(it).first().firstOrNull() }
        val armed = armedForWrite(rule, existing)
        return appGroupDao.saveGroupWithRule(
            groupId = groupId,
            name = name.trim(),
            // Only offered categories are stored, in the offered order.
            categories = OFFERED_CATEGORIES.filter { it in categories }
                .takeIf { it.isNotEmpty() }?.joinToString(","),
            addedApps = addedApps,
            removedApps = removedApps,
            rule = armed,
        )
    }

    suspend fun saveAllAppsRule(rule: BlockRule): Long {
        require(rule.allApps && rule.packageName == null && rule.groupId == null) {
            "saveAllAppsRule needs an All apps rule with no package and no group"
        }
        val checked = normalizedAllAppsRule(rule)
        val existing = checked.id.takeIf { it != 0L }?.let { blockRuleDao.getById(it) }
        val armed = armedForWrite(checked, existing)
        // An id of 0 means the rule was never stored, so it is inserted and the new id returned;
        // otherwise the stored row is updated and its own id returned.
        return if (armed.id == 0L) {
            blockRuleDao.insert(armed)
        } else {
            blockRuleDao.update(armed)
            armed.id
        }
    }

    companion object {
        @JvmStatic
        fun checkedRow(rule: BlockRule): BlockRule {
            val targets = listOf(
                rule.packageName != null,
                rule.groupId != null,
                rule.allApps,
            ).count { it }
            // Counts how many of app, group and all apps are set; any count but one is rejected.
            require(targets == 1) {
                "A rule targets exactly one of an app, a group or all apps"
            }
            return if (rule.allApps) normalizedAllAppsRule(rule) else rule
        }
    }
}

/**
 * An All apps rule as stored: its except lists trimmed, without blanks and repeats, sorted, and an
 * empty list stored as null.
 */
fun normalizedAllAppsRule(rule: BlockRule): BlockRule = rule.copy(
    exceptPackages = normalizedList(rule.exceptPackages),
    exceptGroupIds = normalizedList(rule.exceptGroupIds),
)

private fun normalizedList(stored: String?): String? =
    stored?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.distinct()?.sorted()
        ?.takeIf { it.isNotEmpty() }?.joinToString(",")
