/*
 * Holds everything the group editor shows and edits, and derives from it whether saving is
 * allowed, the category chips, the member and removed lists, and whether there are unsaved
 * changes. Members come from passing the draft's categories, includes and excludes, with the
 * installed, essential and browser sets, to GroupMembershipResolver. Each derived value is
 * recomputed on every read.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.groups.OFFERED_CATEGORIES
import com.valvoro.nudge.domain.packages.AppCategory

/**
 * installed maps package name to category; a package with no entry in apps is left out of members
 * and removedByYou.
 */
data class GroupEditorState(
    val isLoading: Boolean,
    val groupId: Long?,
    val savedName: String,
    val name: String,
    val membersDraft: GroupMembersDraft,
    val installed: Map<String, AppCategory?>,
    val essentials: Set<String>,
    val browsers: Set<String>,
    val apps: Map<String, AppInfo>,
    val form: GroupRuleForm,
    val dayStartMinute: Int,
    val startsAtNextUnlock: Boolean,
    val pickerApps: List<AppInfo>,
    val showPicker: Boolean,
    val showRemoved: Boolean,
    val showDeleteConfirmation: Boolean,
    val showDiscardConfirmation: Boolean,
    val baseline: GroupDraft?,
    val isFinished: Boolean,
) {
    /**
     * Saving needs a finished load, a non-blank name, at least one schedule day when scheduled or
     * first-unlock is on, and either a chosen category or some resolved member; scheduled with no
     * days gives false whatever the members.
     */
    val canSave: Boolean
        get() = !isLoading &&
            name.isNotBlank() &&
            (!(form.scheduled || form.firstUnlock) || form.scheduleDays.isNotEmpty()) &&
            (membersDraft.categories.isNotEmpty() ||
                GroupMembershipResolver.membersOf(
                    GroupDefinition(
                        0L,
                        membersDraft.categories,
                        membersDraft.includes,
                        membersDraft.excludes,
                    ),
                    installed,
                    essentials,
                    browsers,
                ).isNotEmpty())

    /** The offered categories with how many installed apps each would take in; checked when chosen. */
    val categoryChips: ArrayList<CategoryChip>
        get() = OFFERED_CATEGORIES.mapTo(ArrayList()) { category ->
            CategoryChip(
                category,
                installed.count { (pkg, c) -> c == category && pkg !in essentials && pkg !in browsers },
                category in membersDraft.categories,
            )
        }

    /** The installed apps the draft takes in, by name. */
    val members: List<GroupMemberRow>
        get() = GroupMembershipResolver.membersOf(
            GroupDefinition(0L, membersDraft.categories, membersDraft.includes, membersDraft.excludes),
            installed,
            essentials,
            browsers,
        ).mapNotNull { pkg -> apps[pkg]?.let { GroupMemberRow(it, installed[pkg]) } }
            .sortedBy { it.app.appName.lowercase() }

    /** The installed apps taken out by hand. */
    val removedByYou: List<GroupMemberRow>
        get() = membersDraft.excludes.mapNotNull { pkg -> apps[pkg]?.let { GroupMemberRow(it, installed[pkg]) } }
            .sortedBy { it.app.appName.lowercase() }

    /**
     * False until baseline is set and after isFinished; the name is trimmed first, so "Work "
     * against a baseline named "Work" with the same members and form is unchanged.
     */
    val isDirty: Boolean
        get() = baseline != null && !isFinished &&
            GroupDraft(name.trim(), membersDraft, form) != baseline
}
