package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver

data class GroupEditorState(
    val isLoading: Boolean,
    val groupId: Long?,
    val savedName: String,
    val name: String,
    val membersDraft: GroupMembersDraft,
    val installed: Map<String, AppInfo>,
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
     * Saving needs a non-blank name, at least one schedule day when scheduled or first-unlock is
     * on, and some member: any chosen category is enough, otherwise the draft must resolve to at
     * least one installed app.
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

    /**
     * Never dirty before a baseline exists or once the editor has finished.
     */
    val isDirty: Boolean
        get() = baseline != null && !isFinished &&
            GroupDraft(name.trim(), membersDraft, form) != baseline
}
