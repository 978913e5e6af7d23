/*
 * Runs the editor screen for one app group. It loads the installed apps, the essential apps, the
 * browsers and, when a positive id is passed, the stored group and its own block rule into one
 * state flow. It then applies edits to a members draft and a rule form. A save or delete of an
 * existing group is compared with the loaded baseline, and if it reduces blocking it waits behind
 * the Strict Mode gate. Preference collectors keep a "starts at next unlock" hint recomputed, and
 * a separate flow lists the rules that except this group.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.definition
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.groups.OFFERED_CATEGORIES
import com.valvoro.nudge.domain.lock.GroupUsage
import com.valvoro.nudge.domain.lock.RuleWeakening
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * The ioDispatcher is used only for reading the essential packages during load; every other call
 * runs on the viewModelScope dispatcher.
 */
class GroupEditorViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: BlockRuleRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val essentialApps: EssentialApps,
    private val nudgePreferences: NudgePreferences,
    private val setDayStartMinuteUseCase: SetDayStartMinuteUseCase,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /** Current logical-day start (minutes since local midnight), kept in sync with the preferences. */
    @Volatile
    private var logicalDayStartMinute: Int = 240

    /** Last first-unlock timestamp, kept in sync with the preferences. */
    @Volatile
    private var firstUnlockStamp: Long = 0L

    /**
     * An absent, zero or negative id becomes null and means a new group. For example, groupId 0
     * opens an empty editor instead of looking up row 0.
     */
    private val requestedId: Long? =
        savedStateHandle.get<Long>("groupId")?.takeIf { it > 0 }

    /**
     * The state starts as loading, with the requested id and empty drafts. Its 240 matches the
     * logicalDayStartMinute default until the preference collector overwrites both.
     */
    internal val _state = MutableStateFlow(
        GroupEditorState(
            true,
            requestedId,
            "",
            "",
            GroupMembersDraft(emptySet(), emptySet(), emptySet()),
            emptyMap(),
            emptySet(),
            emptySet(),
            emptyMap(),
            GroupRuleForm(),
            240,
            false,
            emptyList(),
            false,
            false,
            false,
            false,
            null,
            false,
        ),
    )
    val state: StateFlow<GroupEditorState> = _state.asStateFlow()

    /** The group's members as loaded from the DB — the baseline for weakening detection. */
    private var savedDefinition: GroupDefinition? = null

    /** The group's own block rule as loaded from the DB — the baseline for weakening detection. */
    private var savedRule: BlockRule? = null

    /** Gate that weakening edits and deletes must pass before they are written. */
    val strictModeGate = StrictModeGate(nudgePreferences)
    /**
     * Exposes the gate's challenge so the screen can show it while a held-back save or delete
     * waits.
     */
    val challenge = strictModeGate.challenge

    /** Rules that except this group, as items for the "allowed during" list. */
    val allowedDuring: StateFlow<List<AllAppsRuleItem>> = flow {
        // For a new group the flow ends without emitting, so the list stays at its empty initial
        // value.
        val id = requestedId ?: return@flow
        // App labels are read once each time collection starts, while rules and groups are
        // re-joined whenever either DAO flow emits.
        val labels = installedAppsRepository.getInstalledApps().associate { it.packageName to it.appName }
        emitAll(
            combine(repository.blockRuleDao.getAll(), repository.appGroupDao.getAll()) { rules, groups ->
                allowedDuringItems(id, labels, rules, groups)
            },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        viewModelScope.launch { load() }

        // Keep the first-unlock hint in step with the day boundary and the first-unlock timestamp.
        viewModelScope.launch {
            // Each collector stores its value in the field before refreshing, because
            // refreshFirstUnlockHints reads the fields and not the flows.
            nudgePreferences.dayStartMinute.collect { minute ->
                logicalDayStartMinute = minute
                refreshFirstUnlockHints()
            }
        }
        viewModelScope.launch {
            nudgePreferences.firstUnlockAt.collect {
                firstUnlockStamp = it
                refreshFirstUnlockHints()
            }
        }
    }

    // ── Load ──────────────────────────────────────────────────────────────

    private suspend fun load() {
        // The installed list is read once and reused for the category map, the per-package details
        // and the picker options.
        val installed = installedAppsRepository.getInstalledApps()
        val essentials = withContext(ioDispatcher) { essentialApps.packages() }
        val browsers = essentialApps.browsers()
        // Despite its name, this map holds package name to category; it becomes state.installed,
        // which the membership resolver and remove use.
        val labels = installed.associate { it.packageName to it.category }
        val details = installed.associateBy { it.packageName }
        // Picker rows are the installed apps minus the essentials, sorted case-insensitively by
        // app name, so essential apps can never be picked or unpicked.
        val exceptionOptions = installed
            .filterNot { it.packageName in essentials }
            .sortedBy { it.appName.lowercase() }

        val id = requestedId
        if (id == null) {
            // New group — nothing to read from the DB.
            _state.update {
                // The baseline copies the untouched name, draft and form, so later edits can be
                // compared with it.
                it.copy(
                    isLoading = false,
                    installed = labels,
                    essentials = essentials,
                    browsers = browsers,
                    apps = details,
                    pickerApps = exceptionOptions,
                    baseline = GroupDraft("", it.membersDraft, it.form),
                )
            }
            return
        }

        // Each DAO flow is read once with first(), so later DB changes do not reload the editor.
        val rows = repository.appGroupDao.getAll().first()
        val group = rows.firstOrNull { it.id == id }
        if (group == null) {
            // A group id with no stored row finishes the screen at once and leaves the baselines
            // null.
            _state.update { it.copy(isFinished = true) }
            return
        }
        val memberRows = repository.appGroupDao.getMembersForGroup(id).first()
        val def = definition(group, memberRows)
        val rule = ownGroupRule(id, repository.blockRuleDao.getAll().first())
        // These baselines are set before the state update. Save and delete rely on them: until
        // they are set, save treats every edit as non-weakening and delete does nothing.
        this.savedDefinition = def
        this.savedRule = rule

        val draft = GroupMembersDraft(def.categories, def.includes, def.excludes)
        _state.update {
            it.copy(
                isLoading = false,
                name = group.name,
                savedName = group.name,
                membersDraft = draft,
                installed = labels,
                essentials = essentials,
                browsers = browsers,
                apps = details,
                form = GroupRuleForm.from(rule),
                pickerApps = exceptionOptions,
                baseline = GroupDraft(
                    group.name.trim(),
                    draft,
                    GroupRuleForm.from(rule),
                ),
            )
        }
        // The refresh runs again here because savedRule is only now known; refreshes from the
        // collectors before this point used a null saved rule.
        refreshFirstUnlockHints()
    }

    // ── Edits ─────────────────────────────────────────────────────────────

    /** Update the rule form, then recompute whether the change would only apply from the next unlock. */
    fun updateForm(transform: (GroupRuleForm) -> GroupRuleForm) {
        _state.update { it.copy(form = transform(it.form)) }
        refreshFirstUnlockHints()
    }

    private fun refreshFirstUnlockHints() {
        // The hint compares the saved rule with the rule the current form would produce, using the
        // stored first-unlock time, the current wall clock and the device's default zone.
        _state.update { s ->
            s.copy(
                dayStartMinute = logicalDayStartMinute,
                startsAtNextUnlock = startsAtNextUnlock(
                    savedRule,
                    s.form.toRule(savedRule),
                    firstUnlockStamp,
                    System.currentTimeMillis(),
                    logicalDayStartMinute,
                    ZoneId.systemDefault(),
                ),
            )
        }
    }

    /** Leave directly when nothing changed, otherwise ask before discarding the edits. */
    fun requestLeave() {
        // The decision uses the state value at update time, so a dirty state opens the discard
        // dialog and a clean one finishes immediately.
        _state.update { s ->
            if (s.isDirty) s.copy(showDiscardConfirmation = true) else s.copy(isFinished = true)
        }
    }

    /** Leaves without saving, from the discard dialog. */
    fun discardChanges() {
        _state.update { it.copy(showDiscardConfirmation = false, isFinished = true) }
    }

    fun keepEditing() {
        _state.update { it.copy(showDiscardConfirmation = false) }
    }

    fun requestDelete() {
        _state.update { it.copy(showDeleteConfirmation = true) }
    }

    fun dismissDelete() {
        _state.update { it.copy(showDeleteConfirmation = false) }
    }

    fun setName(name: String) {
        _state.update { state -> state.copy(name = name) }
    }

    fun toggleCategory(category: AppCategory) {
        _state.update { state ->
            var draft = state.membersDraft
            // Categories outside OFFERED_CATEGORIES are ignored and the state is copied unchanged.
            if (OFFERED_CATEGORIES.contains(category)) {
                draft = draft.copy(
                    categories = if (category in draft.categories) draft.categories - category
                    else draft.categories + category)
            }
            state.copy(membersDraft = draft)
        }
    }

    /** Takes a member out of the group; one kept in only by its category is excluded. */
    fun removeMember(member: GroupMemberRow) {
        // The app's category and its browser flag are passed so that remove can tell a member kept
        // in by its category from one explicitly included.
        val packageName = member.app.packageName
        _state.update { state ->
            state.copy(
                membersDraft = state.membersDraft.remove(
                    packageName,
                    state.installed[packageName],
                    state.browsers.contains(packageName),
                ),
            )
        }
    }

    /** "Add back": the app is no longer excluded. */
    fun restore(member: GroupMemberRow) {
        val packageName = member.app.packageName
        // Only the exclusion is dropped and includes are untouched, so the app returns only if a
        // category or include still covers it.
        _state.update { state ->
            state.copy(membersDraft = state.membersDraft.copy(excludes = state.membersDraft.excludes - packageName))
        }
    }

    fun toggleRemoved() {
        _state.update { it.copy(showRemoved = !it.showRemoved) }
    }

    /**
     * This goes through updateForm so the next-unlock hint is recomputed for the toggled rule.
     */
    fun setBlockingOn(on: Boolean) = updateForm { it.copy(blockEnabled = on) }

    fun openPicker() {
        _state.update { it.copy(showPicker = true) }
    }

    fun dismissPicker() {
        _state.update { it.copy(showPicker = false) }
    }

    /** Makes the picker's apps members exactly when they are in [selected]; closes the picker. */
    fun applyPicked(selected: Set<String>) {
        _state.update { state ->
            val pickerPackages = HashSet<String>()
            for (app in state.pickerApps) {
                pickerPackages.add(app.packageName)
            }
            var draft = state.membersDraft
            val installed = state.installed
            val browsers = state.browsers
            // Current membership is resolved from the draft as it stands before the loop, and the
            // 0L id takes no part in the draft comparison.
            val members = GroupMembershipResolver.membersOf(
                GroupDefinition(0L, draft.categories, draft.includes, draft.excludes),
                installed, state.essentials, browsers)
            for (packageName in pickerPackages) {
                val category = installed[packageName]
                val isBrowser = browsers.contains(packageName)
                // Selected packages that are already members, and unselected ones that are not,
                // are left alone.
                if (selected.contains(packageName) && !members.contains(packageName)) {
                    draft = draft.copy(excludes = draft.excludes - packageName)
                    // Apps already covered by a selected category need no explicit include
                    if (isBrowser || category == null || category == AppCategory.UNDEFINED ||
                        !draft.categories.contains(category)) {
                        // For example, if a selected, previously excluded non-browser app's
                        // category is already in the draft, dropping the exclusion is enough. A
                        // browser, or an app whose category is unknown or UNDEFINED, always gets
                        // an explicit include.
                        draft = draft.copy(includes = draft.includes + packageName)
                    }
                } else if (!selected.contains(packageName) && members.contains(packageName)) {
                    draft = draft.remove(packageName, category, isBrowser)
                }
            }
            state.copy(membersDraft = draft, showPicker = false)
        }
    }

    /** Strict Mode challenge answer: runs the held-back save or delete when it matches. */
    fun verifyChallenge(input: String) {
        // The answer is checked in a coroutine, and on a match the gate runs the write it holds.
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() = strictModeGate.cancel()

    // ── Actions ───────────────────────────────────────────────────────────

    /**
     * Save the group, its members and its own block rule together. An edit of an existing group that
     * weakens its members or its enabled rule is written only after the Strict Mode gate passes.
     */
    fun save() {
        // The state is captured before launching, so edits made after the tap do not change what
        // this save writes.
        val s = _state.value
        viewModelScope.launch {
            val newRule = s.form.toRule(savedRule)
            val groupId = s.groupId
            val draft = s.membersDraft
            // A new group never counts as weakening and is written without the gate.
            val weakening = if (groupId == null) {
                false
            } else {
                val old = savedDefinition
                val newDefinition = GroupDefinition(groupId, draft.categories, draft.includes, draft.excludes)
                val rules = repository.blockRuleDao.getAll().first()
                // Usage is taken from the rules currently in the DB, so the member check sees how
                // this group is referenced right now.
                val usage = GroupUsage.of(groupId, rules)
                val saved = savedRule
                // If load has not finished (old is null), the save is not treated as weakening. A
                // disabled saved rule also lets any rule change through ungated; only member
                // weakening can still trigger the gate.
                old != null && (
                    InstallBlockingWarning.isWeakening(old, newDefinition, usage, s.installed, s.essentials, s.browsers) ||
                        (saved != null && saved.enabled && RuleWeakening.isWeakening(saved, newRule))
                    )
            }
            // A null groupId is passed through to saveGroup for a new group, and the screen
            // finishes only after the write returns.
            val write: suspend () -> Unit = {
                repository.saveGroup(groupId, s.name, draft.categories, draft.includes, draft.excludes, newRule)
                _state.update { it.copy(isFinished = true) }
            }
            if (weakening) {
                // When gated, nothing is written until the challenge is answered; cancelling the
                // challenge leaves the group unchanged.
                strictModeGate.run("Save changes that reduce blocking", write)
            } else {
                write()
            }
        }
    }

    /** Delete the group with its members and rules; a weakening delete passes the Strict Mode gate first. */
    fun confirmDelete() {
        // A new group has no row, so there is nothing to delete.
        val groupId = _state.value.groupId ?: return
        viewModelScope.launch {
            // The state is read inside the coroutine, so the member lists are those current when
            // the delete starts.
            val s = _state.value
            // Until load has set savedDefinition there is no baseline to judge the delete against,
            // so nothing is deleted yet.
            val old = savedDefinition ?: return@launch
            val rules = repository.blockRuleDao.getAll().first()
            val usage = GroupUsage.of(groupId, rules)
            // Deleting behaves like emptying the group.
            val weakening = InstallBlockingWarning.isWeakening(
                old,
                GroupDefinition(old.id),
                usage,
                s.installed,
                s.essentials,
                s.browsers,
            )
            // This removes the group together with its rules in one DAO call, then finishes the
            // screen.
            val delete: suspend () -> Unit = {
                repository.appGroupDao.deleteGroupAndRules(groupId)
                _state.update { it.copy(isFinished = true) }
            }
            if (weakening) {
                strictModeGate.run("Delete this group", delete)
            } else {
                delete()
            }
        }
    }

    fun setDayStartMinute(minute: Int) {
        viewModelScope.launch {
            // The field is set and the hint refreshed right after the use case, without waiting
            // for the dayStartMinute collector, which later sets the same value. This write is not
            // gated.
            val write: suspend () -> Unit = {
                setDayStartMinuteUseCase.execute(minute)
                logicalDayStartMinute = minute
                refreshFirstUnlockHints()
            }
            write()
        }
    }
}
