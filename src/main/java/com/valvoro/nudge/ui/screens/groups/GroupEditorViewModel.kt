package com.valvoro.nudge.ui.screens.groups

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.lock.GroupUsage
import com.valvoro.nudge.domain.lock.RuleWeakening
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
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
     * Only a positive id names an existing group. A missing, zero or negative "groupId" opens the
     * editor for a new group.
     */
    private val requestedId: Long? =
        savedStateHandle.get<Long>("groupId")?.takeIf { it > 0 }

    /**
     * Positional arguments: loading starts true, groupId is requestedId, and 240 matches the
     * default of logicalDayStartMinute until the preferences emit.
     */
    private val _state = MutableStateFlow(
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
    val challenge = strictModeGate.challenge

    /** Rules that except this group, as items for the "allowed during" list. */
    val allowedDuring: StateFlow<List<AllowedDuringItem>> = flow {
        // For a new group the flow ends without emitting, so the list stays empty.
        val id = requestedId ?: return@flow
        // Labels are read once per collection. Only the rules and groups below are observed for
        // changes.
        val labels = installedAppsRepository.getInstalledApps().associate { it.packageName to it.label }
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
            // Both collectors store into the volatile fields before refreshing, so each refresh
            // uses the latest value of both inputs.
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
        val installed = installedAppsRepository.getInstalledApps()
        val essentials = withContext(ioDispatcher) { essentialApps.preInstalled() }
        val browsers = essentialApps.browsers()
        // The installed map goes from package name to category, not to label.
        val labels = installed.associate { it.packageName to it.category }
        val details = installed.associateBy { it.packageName }
        // Essential apps cannot be offered as exceptions. Sorting lowercases labels, so case does
        // not affect order.
        val exceptionOptions = installed
            .filterNot { it.packageName in essentials }
            .sortedBy { it.label.lowercase() }

        val id = requestedId
        if (id == null) {
            // New group — nothing to read from the DB.
            _state.update {
                it.copy(
                    loading = false,
                    installed = labels,
                    essentials = essentials,
                    browsers = browsers,
                    appDetails = details,
                    exceptionOptions = exceptionOptions,
                    baseline = GroupDraft("", it.membersDraft, it.form),
                )
            }
            return
        }

        val rows = repository.appGroupDao.getAll().first()
        val group = rows.firstOrNull { it.id == id }
        // The id no longer matches a stored group, so the editor closes instead of showing an
        // empty form.
        if (group == null) {
            _state.update { it.copy(closed = true) }
            return
        }
        val memberRows = repository.appGroupDao.getMembersForGroup(id).first()
        val def = definition(group, memberRows)
        val rule = ownGroupRule(id, repository.blockRuleDao.getAll().first())
        // These must be set before the refresh below, because the first-unlock hint and save()
        // compare against them.
        this.savedDefinition = def
        this.savedRule = rule

        val draft = GroupMembersDraft(def.categories, def.includes, def.excludes)
        _state.update {
            it.copy(
                loading = false,
                name = group.name,
                baselineName = group.name,
                membersDraft = draft,
                installed = labels,
                essentials = essentials,
                browsers = browsers,
                appDetails = details,
                form = GroupRuleForm.from(rule),
                exceptionOptions = exceptionOptions,
                baseline = GroupDraft(
                    group.name.trim(),
                    draft,
                    GroupRuleForm.from(rule),
                ),
            )
        }
        // The preference collectors may have refreshed before savedRule was loaded, so the hint is
        // recomputed against the loaded rule.
        refreshFirstUnlockHints()
    }

    // ── Edits ─────────────────────────────────────────────────────────────

    /** Update the rule form, then recompute whether the change would only apply from the next unlock. */
    fun updateForm(transform: (GroupRuleForm) -> GroupRuleForm) {
        _state.update { it.copy(form = transform(it.form)) }
        refreshFirstUnlockHints()
    }

    /**
     * The current time and system zone are read on each call, so the hint reflects the moment of
     * the latest edit or preference change.
     */
    private fun refreshFirstUnlockHints() {
        _state.update { s ->
            s.copy(
                logicalDayStartMinute = logicalDayStartMinute,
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
        _state.update { s ->
            if (s.isDirty()) s.copy(showDiscardDialog = true) else s.copy(closed = true)
        }
    }

    fun keepEditing() {
        _state.update { it.copy(showDiscardDialog = false) }
    }

    fun dismissDelete() {
        _state.update { it.copy(showDeleteDialog = false) }
    }

    // ── Actions ───────────────────────────────────────────────────────────

    /**
     * Save the group, its members and its own block rule together. An edit of an existing group that
     * weakens its members or its enabled rule is written only after the Strict Mode gate passes.
     */
    fun save() {
        // The state is read before launching, so the save writes the values present when it was
        // requested.
        val s = _state.value
        viewModelScope.launch {
            val newRule = s.form.toRule(savedRule)
            val groupId = s.groupId
            val draft = s.membersDraft
            // A new group has no saved members or rule to weaken, so it never goes through the
            // gate.
            val weakening = if (groupId == null) {
                false
            } else {
                val old = savedDefinition
                val newDefinition = GroupDefinition(groupId, draft.categories, draft.includes, draft.excludes)
                val rules = repository.blockRuleDao.getAll().first()
                val usage = GroupUsage.of(groupId, rules)
                val saved = savedRule
                // With no loaded definition nothing counts as weakening. A rule change only counts
                // when the saved rule was enabled.
                old != null && (
                    InstallBlockingWarning.isWeakening(old, newDefinition, usage, s.installed, s.essentials, s.browsers) ||
                        (saved != null && saved.enabled && RuleWeakening.isWeakening(saved, newRule))
                    )
            }
            // The editor closes only after the group, members and rule have been written.
            val write: suspend () -> Unit = {
                repository.saveGroup(groupId, s.name, draft.categories, draft.includes, draft.excludes, newRule)
                _state.update { it.copy(closed = true) }
            }
            if (weakening) {
                strictModeGate.run("Save changes that reduce blocking", write)
            } else {
                write()
            }
        }
    }

    /** Delete the group with its members and rules; a weakening delete passes the Strict Mode gate first. */
    fun confirmDelete() {
        // A group that was never saved has nothing to delete.
        val groupId = _state.value.groupId ?: return
        viewModelScope.launch {
            val s = _state.value
            // Before load has set savedDefinition, the group is judged by its id with default
            // members.
            val old = savedDefinition ?: GroupDefinition(groupId)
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
            // The group, its members and its rules are removed in one call.
            val delete: suspend () -> Unit = {
                repository.appGroupDao.deleteGroupAndRules(groupId)
                _state.update { it.copy(closed = true) }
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
            // Changing the day start is not passed through the Strict Mode gate.
            val write: suspend () -> Unit = {
                setDayStartMinuteUseCase.execute(minute)
                logicalDayStartMinute = minute
                refreshFirstUnlockHints()
            }
            write()
        }
    }
}
