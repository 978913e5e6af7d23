package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.db.entity.BlockRule as BlockRuleEntity

/**
 * Boundary that supplies the rule-side data without coupling callers to a
 * concrete repository implementation.
 */
interface RuleSnapshots {

    /**
     * Snapshot of all enabled rules plus all app groups and their members.
     */
    suspend fun current(): RuleSnapshot

    /** Enabled rules only. */
    suspend fun enabledRules(): List<BlockRuleEntity>
}
