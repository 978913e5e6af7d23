package com.valvoro.nudge.ui.screens.allapps

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm
import com.valvoro.nudge.ui.screens.groups.startsAtNextUnlock
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.ui.components.PickerSelection
import com.valvoro.nudge.domain.lock.RuleWeakening
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the "Block all apps" editor. Owns edit state only. Every save
 * goes through [com.valvoro.nudge.data.repository.BlockRuleRepository.saveAllAppsRule].
 *
 * Saving an existing, enabled all-apps rule in a way that reduces blocking
 * routes through the Strict Mode challenge via [strictModeGate]; any other save
 * is written directly. The challenge is exposed as [challenge].
 */
class AllAppsEditorViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: BlockRuleRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val essentialApps: EssentialApps,
    private val packageFacts: PackageFacts,
    private val nudgePreferences: NudgePreferences,
    private val setDayStartMinuteUseCase: SetDayStartMinuteUseCase,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * A missing, zero or negative id counts as a new rule, so the editor opens on defaults with no
     * saved rule.
     */
    private val ruleId: Long? = savedStateHandle.get<Long?>("ruleId")?.takeIf { it > 0L }

    /**
     * The state stays loading until the picker tables first emit. 240 minutes since midnight is
     * 04:00 and matches the seed of logicalDayStartMinute below.
     */
    internal val _state = MutableStateFlow(
        AllAppsEditorState(
            isLoading = true,

            ruleId = ruleId,
            form = AllAppsForm(),
            dayStartMinute = 240,

            startsAtNextUnlock = false,

            allowedPackages = emptySet(),
            allowedGroupIds = emptySet(),

            device = DeviceApps(
                installed = emptyList(),
                essentials = emptySet(),
                browsers = emptySet(),
                alwaysAllowed = emptyList(),
            ),
            tables = RuleTables(
                rules = emptyList(),
                groups = emptyList(),
                members = emptyList(),
            ),
            showPicker = false,
            showAlwaysAllowed = false,
            showSaveConfirmation = false,
            showDeleteConfirmation = false,
            showDiscardConfirmation = false,
            baseline = null,
            isFinished = false,

        )
    )
    val state: StateFlow<AllAppsEditorState> = _state.asStateFlow()

    /** Strict Mode gate for save re-locks. */
    private val strictModeGate = StrictModeGate(nudgePreferences)

    /** The friction challenge currently active. Read by the UI. */
    val challenge = strictModeGate.challenge

    /**
     * The persisted rule as loaded: the saved side of the first-unlock hint and
     * of the [com.valvoro.nudge.domain.lock.RuleWeakening] check on save.
     */
    private var savedRule: BlockRule? = null

    /**
     * The global logical-day start, in minutes since midnight. Seeded to a
     * default until the value collected from [nudgePreferences] arrives.
     */
    @Volatile
    private var logicalDayStartMinute: Int = 240

    /**
     * The global first-unlock stamp, collected from [nudgePreferences] so a
     * stamp landing after the editor opened re-evaluates the hint.
     */
    @Volatile
    private var firstUnlockStamp: Long = 0L

    init {
        // The collectors below can fire before load sets savedRule, so their first hint is
        // computed against no saved rule. load recomputes it once the rule is in.
        viewModelScope.launch { load() }
        // Track the global logical-day start; a change re-evaluates the hint.
        viewModelScope.launch {
            nudgePreferences.dayStartMinute.collect { minute ->
                logicalDayStartMinute = minute
                refreshFirstUnlockHints()
            }
        }
        // Track the persisted first-unlock stamp; a change re-evaluates the hint.
        viewModelScope.launch {
            nudgePreferences.firstUnlockAt.collect { stamp ->
                firstUnlockStamp = stamp
                refreshFirstUnlockHints()
            }
        }
    }

    /**
     * Recompute the "starts at next unlock" hint from the current inputs: the
     * saved rule, the working form and allowances, the persisted first-unlock
     * stamp and the logical-day start. Called whenever one of them changes.
     */
    private fun refreshFirstUnlockHints() {
        // update may rerun this lambda if another update races it, so it only reads the volatile
        // inputs and has no side effects.
        _state.update { current ->
            val sched = logicalDayStartMinute
            val saved = savedRule
            val draft = current.form.toRule(saved, current.allowedPackages, current.allowedGroupIds)
            current.copy(
                dayStartMinute = sched,
                startsAtNextUnlock = startsAtNextUnlock(
                    saved = saved,
                    draft = draft,
                    firstUnlockAt = firstUnlockStamp,
                    nowMillis = System.currentTimeMillis(),
                    logicalDayStartMinute = logicalDayStartMinute,
                    zone = ZoneId.systemDefault(),
                ),
            )
        }
    }

    // region Load / commit

    /** Loads the all-apps rule (or defaults) + the device app list + picker tables. */
    private suspend fun load() {
        val rule = ruleId?.let { repository.blockRuleDao.getById(it) }
        // Only an AllApps rule may open in this editor. An id pointing at any
        // other rule, or at a deleted one, finishes the editor instead.
        if (ruleId != null && rule?.allApps != true) {
            // An id that resolves to nothing, or to a non-AllApps rule, finishes here, and
            // savedRule stays null.
            _state.update { it.copy(isFinished = true) }
            return
        }
        // This is set before the refresh below so the hint and the weakening check compare against
        // the persisted rule.
        savedRule = rule
        val initialForm = if (rule == null) {
            AllAppsForm()
        } else {
            // GroupRuleForm is reused to read the persisted fields, and they are copied one by one
            // into the all-apps form.
            val f = GroupRuleForm.from(rule)
            AllAppsForm(
                enabled = f.blockEnabled,
                mode = f.mode,
                waitSeconds = f.waitSeconds,
                scheduled = f.scheduled,
                scheduleDays = f.scheduleDays,
                startMinute = f.startMinute,
                endMinute = f.endMinute,
                firstUnlock = f.firstUnlock,
                firstUnlockMinutes = f.firstUnlockMinutes,
                daysTouched = f.daysTouched,
            )
        }
        val initialAllowedPackages = packages(rule?.exceptPackages)
        val initialAllowedGroupIds = groupIds(rule?.exceptGroupIds)

        // The persisted form plus the allowances, frozen into the baseline beside it.
        _state.update {
            // The baseline is written once, here. requestLeave compares every later draft against
            // it.
            it.copy(
                form = initialForm,
                allowedPackages = initialAllowedPackages,
                allowedGroupIds = initialAllowedGroupIds,
                device = loadDevice(),
                baseline = AllAppsDraft(initialForm, initialAllowedPackages, initialAllowedGroupIds),
            )
        }
        // This reruns the hint now that savedRule is loaded. After this, load keeps collecting the
        // tables, and isLoading turns false only on their first emission.
        refreshFirstUnlockHints()

        // The picker tables: rules, groups and group membership, kept live.
        combine(
            repository.blockRuleDao.getAll(),
            repository.appGroupDao.getAll(),
            repository.appGroupDao.getAllMembers(),
        ) { ruleRows, groupRows, membership ->
            RuleTables(ruleRows, groupRows, membership)
        }.collect { tables -> _state.update { it.copy(isLoading = false, tables = tables) } }
    }

    /**
     * Persist the current form + the draft allowances. Strict Mode gates a
     * reducing re-save of an enabled rule.
     */
    fun commit() {
        val current = _state.value
        // When nothing can be saved, the call returns with no effect.
        if (!current.canSave) return
        val draft = current.draft
        // The rule is built from this snapshot before launching, so edits made while the save runs
        // are not written.
        val rule = draft.form.toRule(savedRule, draft.allowedPackages, draft.allowedGroupIds)

        suspend fun write() {
            repository.saveAllAppsRule(rule)
            _state.update { it.copy(isFinished = true) }
        }

        viewModelScope.launch {
            val saved = savedRule
            // Only an existing, enabled rule is gated. A new or disabled rule is written directly
            // even if the change weakens it.
            val reducing = saved != null && saved.enabled &&
                RuleWeakening.isWeakening(saved, rule)
            if (reducing) {
                // write runs only through the gate, so the editor finishes only after the
                // challenge lets the save through.
                strictModeGate.run("Save changes that reduce blocking") { write() }
            } else {
                write()
            }
        }
    }

    // endregion Load / commit]

    /** Asks before saving an enabled rule, which blocks everything but the allowed apps. */
    fun requestSave() {
        if (_state.value.form.enabled) _state.update { it.copy(showSaveConfirmation = true) } else commit()
    }

    /** "Block them": saves. */
    fun confirmSave() {
        _state.update { it.copy(showSaveConfirmation = false) }
        commit()
    }

    fun dismissSaveConfirmation() = _state.update { it.copy(showSaveConfirmation = false) }

    // region Strict Mode challenge

    /** Strict Mode challenge answer: runs the held-back save or delete when it matches. */
    fun verifyChallenge(input: String) {
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() = strictModeGate.cancel()

    fun requestDelete() = _state.update { it.copy(showDeleteConfirmation = true) }

    /**
     * Deletes the saved rule. Deleting an enabled rule stops its blocking, so it passes the Strict
     * Mode gate first.
     */
    fun confirmDelete() {
        _state.update { it.copy(showDeleteConfirmation = false) }
        val saved = savedRule ?: return
        suspend fun delete() {
            repository.blockRuleDao.deleteById(saved.id)
            _state.update { it.copy(isFinished = true) }
        }
        viewModelScope.launch {
            if (saved.enabled) strictModeGate.run("Delete this rule") { delete() } else delete()
        }
    }

    /** Hides the delete confirmation. */
    fun dismissDelete() = _state.update { it.copy(showDeleteConfirmation = false) }

    /** Closes the unsaved-changes dialog and stays in the editor. */
    fun keepEditing() = _state.update { it.copy(showDiscardConfirmation = false) }

    // endregion Strict Mode challenge]

    // region Device loading

    /**
     * Reads the installed apps, the essential packages (off [ioDispatcher]), the
     * launchable essential apps with their names and icons, and the browsers.
     */
    private suspend fun loadDevice(): DeviceApps {
        val apps = installedAppsRepository.getInstalledApps().sortedBy { app -> app.appName }
        // Reading the essential packages is moved onto ioDispatcher.
        val essential = withContext(ioDispatcher) { essentialApps.packages() }
        // Only launchable essential packages are offered as allowable apps.
        val allowable = essential.filter { packageFacts.factsFor(it).launchable }
        val allowableApps = allowable.map { packageId ->
            InstalledAppsRepository.AppInfo(
                packageName = packageId,
                appName = installedAppsRepository.resolveAppName(packageId),
                icon = installedAppsRepository.resolveIcon(packageId),
                category = packageFacts.factsFor(packageId).category,
            )
        }.sortedBy { app -> app.appName }
        val browsers = essentialApps.browsers()
        // The arguments are positional: the launchable essentials fill alwaysAllowed.
        return DeviceApps(apps, essential, browsers, allowableApps)
    }

    // endregion Device loading]

    // region Navigation guard

    /**
     * The back system action. A clean editor finishes; an editor with unsaved
     * changes raises the confirm dialog instead.
     */
    fun requestLeave() = _state.update { s ->
        val dirty = s.baseline?.let { base ->
            // Groups that no longer exist do not count among the baseline's allowances.
            val live = s.draft
            // An editor that has already finished never counts as dirty.
            !s.isFinished && live != AllAppsDraft(
                base.form,
                base.allowedPackages,
                base.allowedGroupIds.filterTo(mutableSetOf()) {
                    // Baseline groups that have since been deleted are dropped. For example,
                    // baseline {3, 7} with live groups {3} and draft {3} counts as clean.
                    it in s.tables.liveGroupIds
                },
            )
        } ?: false
        // With no baseline yet, while still loading, leaving finishes at once.
        if (dirty) s.copy(showDiscardConfirmation = true) else s.copy(isFinished = true)
    }

    // endregion Navigation guard]

    // region Edits

    /** Leaves without saving, from the discard dialog. */
    fun discardChanges() = _state.update { it.copy(showDiscardConfirmation = false, isFinished = true) }

    fun openPicker() = _state.update { it.copy(showPicker = true) }

    fun dismissPicker() = _state.update { it.copy(showPicker = false) }

    /** The picker's checked apps and groups become the allowed ones. */
    fun applyPicked(selection: PickerSelection) = _state.update {
        it.copy(allowedPackages = selection.packages, allowedGroupIds = selection.groupIds, showPicker = false)
    }

    fun removeAllowedApp(row: AllowedAppRow) = _state.update { state ->
        state.copy(allowedPackages = state.allowedPackages - row.packageName)
    }

    fun removeAllowedGroup(row: AllowedGroupRow) = _state.update { state ->
        state.copy(allowedGroupIds = state.allowedGroupIds - row.groupId)
    }

    fun setShowAlwaysAllowed(show: Boolean) = _state.update { it.copy(showAlwaysAllowed = show) }

    fun setDayStartMinute(minute: Int) {
        viewModelScope.launch {
            // Changing the day start is not passed through the Strict Mode gate.
            setDayStartMinuteUseCase.execute(minute)
            logicalDayStartMinute = minute
            refreshFirstUnlockHints()
        }
    }

    /**
     * Applies a form change. The transform receives the current form, so two
     * fields touched in the same frame can never overwrite each other.
     */
    fun updateForm(transform: AllAppsForm.() -> AllAppsForm) {
        // The transform runs on the form current inside update, not on an earlier snapshot.
        _state.update { it.copy(form = it.form.transform()) }
        // The hint follows the pending rule, not the saved one.
        refreshFirstUnlockHints()
    }

    // endregion Edits]
}
