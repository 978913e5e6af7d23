/*
 * Reads the enabled block rules, all app groups and each group's members from the repository's
 * DAOs and hands them to buildSnapshot. Only the first emission of each flow is used, so the
 * result is a one-off read, not a live view.
 */
package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.db.entity.BlockRule as BlockRuleEntity
import kotlinx.coroutines.flow.first

/**
 * Implementation backed by [BlockRuleRepository].
 */
class RepositoryRuleSnapshots(
    val repository: BlockRuleRepository,
) : RuleSnapshots {

    override suspend fun current(): RuleSnapshot {
        val rules = repository.blockRuleDao.getEnabled().first()
        // Groups drive the member queries below, one query per group, so with no groups the member
        // list is empty.
        val groups = repository.appGroupDao.getAll().first()
        // Materialise per-group members, then flatten.
        val members = groups.flatMap { group ->
            repository.appGroupDao.getMembersForGroup(group.id).first()
        }
        return buildSnapshot(rules, groups, members)
    }

    override suspend fun enabledRules(): List<BlockRuleEntity> =
        repository.blockRuleDao.getEnabled().first()
}
