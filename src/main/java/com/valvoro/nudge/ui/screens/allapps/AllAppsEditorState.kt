/*
 * Holds the all-apps rule editor's screen state and derives the rest from it on every read, with
 * no caching. draft is the base for blockedCount, allowedGroups and canSave. allowedApps reads
 * allowedPackages directly and checks each package against the other enabled rules. Group ids
 * missing from tables.liveGroupIds are dropped from draft, so a deleted group never counts toward
 * blocking or saving.
 */
package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.domain.engine.packages
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.ui.components.rule.buildSummaryText
import com.valvoro.nudge.ui.screens.groups.ownGroupRule

data class AllAppsEditorState(
    val isLoading: Boolean,
    val ruleId: Long?,
    val form: AllAppsForm,
    val dayStartMinute: Int,
    val startsAtNextUnlock: Boolean,
    val allowedPackages: Set<String>,
    val allowedGroupIds: Set<Long>,
    val device: DeviceApps,
    val tables: RuleTables,
    val showPicker: Boolean,
    val showAlwaysAllowed: Boolean,
    val showSaveConfirmation: Boolean,
    val showDeleteConfirmation: Boolean,
    val showDiscardConfirmation: Boolean,
    val baseline: AllAppsDraft?,
    val isFinished: Boolean,
) {
    /**
     * Rebuilt on each access into a fresh set; only allowedGroupIds is filtered, while form and
     * allowedPackages pass through as they are.
     */
    val draft: AllAppsDraft
        get() = AllAppsDraft(
            form = form,
            allowedPackages = allowedPackages,
            allowedGroupIds = allowedGroupIds.filterTo(mutableSetOf()) { it in tables.liveGroupIds },
        )

    // Counts the packages the draft would block, treating the rule as enabled.
    val blockedCount: Int
        get() {
            // Read once so the group filtering runs a single time per call.
            val current = draft
            val rule = current.form.toRule(null, current.allowedPackages, current.allowedGroupIds)
            // Forcing enabled means a form switched off still reports what it would block once
            // turned on.
            val ruleData = rule.copy(enabled = true).toRuleData(null, tables.groupNames)
            // The count comes from this one rule with group membership and the device's
            // categories, essentials and browsers applied.
            return packages(listOf(ruleData), tables.membership, device.categories, device.essentials, device.browsers).size
        }

    /** The allowed apps by name, each with the other rules that still block it. */
    val allowedApps: List<AllowedAppRow>
        get() {
            // Disabled rules and this rule itself are excluded; when ruleId is null, nothing is
            // excluded by id.
            val others = tables.rules.filter { it.enabled && it.id != ruleId }
                .mapTo(ArrayList()) { it.toRuleData(null, tables.groupNames) }
            // An app missing from byPackage shows its package name and no icon. An empty blocker
            // list becomes null.
            return allowedPackages.map { pkg ->
                val app = device.byPackage[pkg]
                AllowedAppRow(
                    pkg,
                    app?.appName ?: pkg,
                    app?.icon,
                    alsoBlockedBy(pkg, others, tables, device).joinToString(", ").ifEmpty { null },
                )
            }.sortedBy { it.appName.lowercase() }
        }

    /** The allowed groups that still exist, each with its own rule's summary while that blocks. */
    val allowedGroups: List<AllowedGroupRow>
        get() = draft.allowedGroupIds.map { id ->
            AllowedGroupRow(
                id,
                tables.groupNames[id].orEmpty(),
                ownGroupRule(id, tables.rules)?.takeIf { it.enabled }?.let { buildSummaryText(listOf(it)) },
            )
        }.sortedBy { it.title.lowercase() }

    /**
     * && binds before ||, so a rule that is scheduled or uses first unlock needs at least one day.
     * Example: scheduled with no days gives false. A blocked count of zero also gives false.
     */
    val canSave: Boolean
        get() = !isLoading &&
            (!form.scheduled && !form.firstUnlock || form.scheduleDays.isNotEmpty()) &&
            blockedCount > 0
}
