/*
 * Backs the per-app settings screen. On creation it reads the app's own rules once into the four
 * existing-rule fields and into the state, while three collectors keep the day start, the
 * first-unlock time and the covering groups and all-apps rules current. Setters copy edits into
 * the state. save turns the state into rules, adds those with id 0, updates the rest and deletes
 * saved rules it no longer writes. Saves that drop or weaken an enabled saved rule, and removing
 * all rules while one is enabled, go through the Strict Mode gate, which the screen answers
 * through verifyChallenge or cancelChallenge.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.groupResolverOf
import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.engine.coveringRules
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.lock.RuleWeakening
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.components.DurationInput
import com.valvoro.nudge.ui.components.rule.allAppsTitle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Per-app settings: loads the app's own rules into [UnifiedAppConfigState], lets the screen edit
 * it, and writes it back as the default rule, the scheduled rule and one rule per in-app feature.
 * A save that weakens a saved rule, and removing rules, pass the Strict Mode gate first.
 */
class UnifiedAppConfigViewModel(
    savedStateHandle: SavedStateHandle,
    val blockRuleRepository: BlockRuleRepository,
    val installedAppsRepository: InstalledAppsRepository,
    private val essentialApps: EssentialApps,
    private val packageFacts: PackageFacts,
    private val nudgePreferences: NudgePreferences,
    private val setDayStartMinuteUseCase: SetDayStartMinuteUseCase,
) : ViewModel() {

    val packageName: String = savedStateHandle.get<String>("packageName").orEmpty()

    // The rules as loaded: the baseline for the save and for weakening checks.
    var existingDefaultRule: BlockRule? = null
    var existingScheduledRule: BlockRule? = null
    /**
     * Keyed by the rule's inAppFeatures text, so of two rules naming the same feature only the
     * later one is kept.
     */
    var existingDefaultFeatureRules: Map<String, BlockRule> = emptyMap()
    var existingScheduledFeatureRules: Map<String, BlockRule> = emptyMap()

    // Last first-unlock time, kept in sync with the preferences.
    private var firstUnlockAt: Long = 0L

    /**
     * Until load finishes, the package name stands in as the app name, and the state holds the
     * defaults that stateOf gives for no rules.
     */
    val _uiState = MutableStateFlow(stateOf(packageName, emptyList()))
    val uiState: StateFlow<UnifiedAppConfigState> = _uiState.asStateFlow()

    val strictModeGate = StrictModeGate(nudgePreferences)
    /**
     * The screen shows this challenge; verifyChallenge and cancelChallenge answer it.
     */
    val challenge = strictModeGate.challenge

    /**
     * The four coroutines run side by side and all write _uiState, so each one copies the current
     * value and changes only its own fields.
     */
    init {
        viewModelScope.launch { load() }
        viewModelScope.launch {
            nudgePreferences.dayStartMinute.collect { minute ->
                _uiState.value = _uiState.value.copy(dayStartMinute = minute)
            }
        }
        viewModelScope.launch {
            nudgePreferences.firstUnlockAt.collect {
                firstUnlockAt = it
                // The hint depends on this time, so it is recomputed on every emission.
                refreshFirstUnlockHints()
            }
        }
        // Suspends for as long as the combined flow keeps collecting.
        viewModelScope.launch { observeCoverage() }
    }

    /** The app's own rules (not its groups'), read once into the state. */
    suspend fun load() {
        val appName = installedAppsRepository.resolveAppName(packageName)
        // first() takes a single emission, so later rule changes do not reload the form.
        val ownRules = blockRuleRepository.blockRuleDao.getByPackage(packageName).first()
            .filter { rule -> rule.packageName == packageName && rule.groupId == null }
        // The rules are split by two tests, feature or whole-app and scheduled or not. Among
        // several unscheduled whole-app rules, only the first is the save baseline.
        existingDefaultRule = ownRules.firstOrNull { it.inAppFeatures.isNullOrEmpty() && !isScheduled(it) }
        existingScheduledRule = ownRules.firstOrNull { it.inAppFeatures.isNullOrEmpty() && isScheduled(it) }
        existingDefaultFeatureRules = ownRules.filter { !it.inAppFeatures.isNullOrEmpty() && !isScheduled(it) }
            .associateBy { it.inAppFeatures ?: "" }
        existingScheduledFeatureRules = ownRules.filter { !it.inAppFeatures.isNullOrEmpty() && isScheduled(it) }
            .associateBy { it.inAppFeatures ?: "" }
        // dayStartMinute and the covering lists may already have arrived from the collectors, so
        // they are carried over instead of being reset by stateOf.
        val current = _uiState.value
        _uiState.value = stateOf(appName, ownRules).copy(
            dayStartMinute = current.dayStartMinute,
            coveringGroups = current.coveringGroups,
            coveringAllApps = current.coveringAllApps,
        )
        // Rerun because whether a saved first-unlock schedule exists has just been read.
        refreshFirstUnlockHints()
    }

    /**
     * Repeats load's four-way split without touching the fields, and fills every setting a missing
     * rule lacks with a default.
     */
    private fun stateOf(appName: String, ownRules: List<BlockRule>): UnifiedAppConfigState {
        val pkg = packageName
        val features = UnifiedAppConfigState.FEATURES_BY_PACKAGE[pkg] ?: emptyList()
        val defaultRule = ownRules.firstOrNull { rule ->
            rule.inAppFeatures.isNullOrEmpty() && !isScheduled(rule)
        }
        val scheduledRule = ownRules.firstOrNull { rule ->
            rule.inAppFeatures.isNullOrEmpty() && isScheduled(rule)
        }
        // A LinkedHashMap keeps the rules' order; a later rule for the same feature overwrites the
        // earlier one.
        val defaultOverrides = LinkedHashMap<String, FeatureOverride>()
        for (rule in ownRules.filter { !it.inAppFeatures.isNullOrEmpty() && !isScheduled(it) }) {
            val feature = rule.inAppFeatures ?: continue
            defaultOverrides[feature] = featureOverride(rule)
        }
        val scheduledOverrides = LinkedHashMap<String, FeatureOverride>()
        for (rule in ownRules.filter { !it.inAppFeatures.isNullOrEmpty() && isScheduled(it) }) {
            val feature = rule.inAppFeatures ?: continue
            scheduledOverrides[feature] = featureOverride(rule)
        }

        val scheduleDays = scheduledRule?.scheduleDays
        val days = if (scheduleDays != null) {
            // Entries that are not numbers are dropped, so "1, x,3" gives {1, 3}.
            scheduleDays.split(",").mapNotNull { day -> day.trim().toIntOrNull() }.toSet()
        } else {
            setOf(1, 2, 3, 4, 5)
        }
        // Minutes are counted from midnight. The defaults of 360 and 540 become 6:00 and 9:00.
        val startMinute = scheduledRule?.scheduleStartMinute ?: 360
        val endMinute = scheduledRule?.scheduleEndMinute ?: 540

        val storedDomains = defaultRule?.webDomains
        // The toggle is on only when the rule stores domains. Otherwise the prefilled addresses
        // are shown with the toggle off.
        val hasCustomDomains = storedDomains != null
        val webDomains = storedDomains ?: UnifiedAppConfigState.DEFAULT_WEB_DOMAINS[pkg] ?: ""

        val mode = parseBlockMode(defaultRule?.mode)
        val activeMode = if (mode != BlockMode.NONE) mode else null
        // Falls back from the stored web mode to the default mode, then to DELAY, skipping NONE at
        // each step. For example, mode "NONE" with no web mode gives DELAY, and lastBlockingMode
        // is DELAY too.
        val webMode = defaultRule?.webBlockMode
            ?.let { webBlockMode -> parseBlockMode(webBlockMode) }
            ?.takeIf { parsed -> parsed != BlockMode.NONE }
            ?: activeMode
            ?: BlockMode.DELAY

        // Arguments are positional, so their order must follow the fields of
        // UnifiedAppConfigState. Auto-kick is on when a count or a time is stored, and reads as
        // by-count unless only minutes are stored. Start 615 gives 10 and 15.
        return UnifiedAppConfigState(
            pkg,
            appName,
            defaultRule?.enabled ?: true,
            defaultRule?.dailyLimitMinutes != null,
            defaultRule?.dailyLimitMinutes ?: 30,
            defaultRule?.showCounter ?: true,
            defaultRule?.showTimeRemaining ?: false,
            defaultRule?.grayscale ?: false,
            hasCustomDomains,
            webDomains,
            webMode,
            mode,
            activeMode ?: BlockMode.DELAY,
            defaultRule?.delaySeconds ?: 15,
            defaultRule?.autoKickAfter != null || defaultRule?.autoKickAfterMinutes != null,
            defaultRule == null || defaultRule.autoKickAfter != null,
            defaultRule?.autoKickAfter ?: 30,
            defaultRule?.autoKickAfterMinutes?.takeIf { minutes -> minutes > 0 }?.toString() ?: "",
            cooldownMinutesText(defaultRule?.autoKickCooldownSeconds ?: 60),
            defaultRule?.autoKickCooldownSeconds ?: 60,
            defaultRule?.autoKickAfterMinutes,
            defaultRule?.remindAfterMinutes != null,
            defaultRule?.remindAfterMinutes?.takeIf { minutes -> minutes > 0 }?.toString() ?: "",
            defaultRule?.remindAfterMinutes,
            features,
            defaultOverrides,
            scheduledRule != null,
            scheduledRule?.firstUnlockMinutes != null,
            days,
            scheduledRule != null,
            startMinute / 60,
            startMinute % 60,
            endMinute / 60,
            endMinute % 60,
            parseBlockMode(scheduledRule?.mode),
            scheduledRule?.delaySeconds ?: 15,
            scheduledOverrides,
            scheduledRule?.firstUnlockMinutes ?: 30,
            defaultRule?.tabVanish ?: true,
            defaultRule?.followingSteer ?: false,
            defaultRule?.keepPassOnShortTrips ?: false,
            ownRules.isNotEmpty(),
        )
    }

    /**
     * An unknown stored mode becomes a hard block here, not a delay. Auto-kick is on only when a
     * count is stored, and it shows 30 otherwise.
     */
    private fun featureOverride(rule: BlockRule): FeatureOverride =
        FeatureOverride(
            mapBlockModeToFeatureMode(rule.mode),
            rule.delaySeconds,
            rule.autoKickAfter != null,
            rule.autoKickAfter ?: 30,
            cooldownMinutesText(rule.autoKickCooldownSeconds),
            rule.autoKickCooldownSeconds,
        )

    // Whole minutes rounded up and capped at one day; empty when there is no cooldown.
    private fun cooldownMinutesText(seconds: Int): String =
        if (seconds <= 0) "" else minOf((seconds + 59) / 60, 1440).toString()

    /** A stored mode name; a rule without one is a delay. */
    fun parseBlockMode(mode: String?): BlockMode = BlockMode.parse(mode) ?: BlockMode.DELAY

    /** A feature is blocked or delayed; an unknown stored mode is a hard block. */
    fun mapBlockModeToFeatureMode(mode: String?): BlockMode = BlockMode.parse(mode) ?: BlockMode.HARD_BLOCK

    /** Whether the app is essential, launchable, a browser, and its category: what coverage reads. */
    suspend fun deviceFacts(): CoverageFacts {
        val fact = packageFacts.factsFor(packageName)
        // Positional in the order essential, launchable, category, browser, which is the same
        // order appRow and alsoBlockedBy use.
        return CoverageFacts(
            packageName in essentialApps.current(),
            fact.launchable,
            fact.category,
            packageName in essentialApps.browsers(),
        )
    }

    /** The groups and all-apps rules that already cover this app, kept current. */
    private suspend fun observeCoverage() {
        val dao = blockRuleRepository.appGroupDao
        // App names are resolved once, so apps installed later show without names until reopened.
        val nameByPackage = installedAppsRepository.getInstalledApps().associate { it.packageName to it.appName }
        // Read once, like the names; the combine below reuses these facts on every emission.
        val facts = deviceFacts()
        // Recomputes whenever groups, members or rules change. Only enabled rules that target a
        // group or all apps are checked, so the app's own rules never appear here.
        combine(dao.getAll(), dao.getAllMembers(), blockRuleRepository.blockRuleDao.getAll()) { groups, members, rules ->
            val groupNames = groups.associate { it.id to it.name }
            val covering = coveringRules(
                packageName,
                rules.filter { it.enabled && (it.groupId != null || it.allApps) }.map { it.toRuleData(null, groupNames) },
                groupResolverOf(groups, members),
                facts,
            )
            // Covering rules come from the same list, so each all-apps rule's stored row is found
            // by id to build its title.
            val byId = rules.associateBy { it.id }
            // Several rules can share a group, hence distinct; a group missing from the names
            // shows as "Group".
            Pair(
                covering.mapNotNull { data -> data.groupId?.let { CoveringGroup(it, groupNames[it] ?: "Group") } }.distinct(),
                covering.filter { it.allApps }.map { data ->
                    CoveringAllApps(data.id, allAppsTitle(byId.getValue(data.id), groupNames, nameByPackage))
                },
            )
        }.collect { (groups, allApps) ->
            _uiState.value = _uiState.value.copy(coveringGroups = groups, coveringAllApps = allApps)
        }
    }

    /**
     * A first-unlock schedule that is new, or newly turned to first unlock, waits for the next
     * first unlock when today's has already happened.
     */
    fun refreshFirstUnlockHints() {
        val s = _uiState.value
        // True when the form asks for a first-unlock schedule and the saved scheduled rule, if
        // any, had none.
        val newFirstUnlock = s.scheduledOverrideEnabled && s.scheduleFirstUnlock &&
            existingScheduledRule?.firstUnlockMinutes == null
        // Also needs a recorded first unlock (firstUnlockAt above 0). For example, a new
        // first-unlock schedule with a first unlock already recorded shows the hint.
        _uiState.value = s.copy(startsAtNextUnlock = newFirstUnlock && firstUnlockAt > 0L)
    }

    /**
     * The setters just above setScheduleFirstUnlock change no field the hint reads, so they skip
     * the refresh.
     */
    fun setScheduleDays(days: Set<Int>) {
        _uiState.value = _uiState.value.copy(scheduleDays = days)
    }

    fun setScheduledMode(mode: BlockMode) {
        _uiState.value = _uiState.value.copy(scheduledMode = mode)
    }

    fun setScheduledDelaySeconds(seconds: Int) {
        _uiState.value = _uiState.value.copy(scheduledDelaySeconds = seconds)
    }

    /**
     * scheduleFirstUnlock feeds the hint, so it is recomputed right after.
     */
    fun setScheduleFirstUnlock(firstUnlock: Boolean) {
        _uiState.value = _uiState.value.copy(scheduleFirstUnlock = firstUnlock)
        refreshFirstUnlockHints()
    }

    /** Day start passes the Strict Mode gate when a first-unlock rule depends on it. */
    fun setDayStartMinute(minute: Int) {
        viewModelScope.launch {
            val write: suspend () -> Unit = { setDayStartMinuteUseCase.execute(minute) }
            // The use case decides whether this minute needs the gate. The gate is given the
            // reason text and the write.
            if (setDayStartMinuteUseCase.requiresUnlock(minute)) {
                strictModeGate.run("Change when your day starts", write)
            } else {
                write()
            }
        }
    }

    /**
     * A null override removes the feature from the form, and the next save then deletes its saved
     * rule.
     */
    fun updateFeatureOverride(feature: String, override: FeatureOverride?) {
        val s = _uiState.value
        _uiState.value = s.copy(featureOverrides = if (override == null) s.featureOverrides - feature else s.featureOverrides + (feature to override))
    }

    fun updateScheduledFeatureOverride(feature: String, override: FeatureOverride?) {
        val s = _uiState.value
        _uiState.value = s.copy(scheduledFeatureOverrides = if (override == null) s.scheduledFeatureOverrides - feature else s.scheduledFeatureOverrides + (feature to override))
    }

    /** The default rule as the state describes it, over the saved one when there is one. */
    private fun defaultRuleOf(s: UnifiedAppConfigState): BlockRule {
        // Starting from the saved rule keeps its id and any field the form does not edit. A new
        // rule is added on save because its id is 0.
        val base = existingDefaultRule ?: BlockRule(packageName = packageName, mode = s.defaultMode.name)
        return base.copy(
            mode = s.defaultMode.name,
            delaySeconds = s.defaultDelaySeconds,
            enabled = s.enabled,
            dailyLimitMinutes = if (s.dailyLimitEnabled) s.dailyLimitMinutes else null,
            showCounter = s.showCounter,
            showTimeRemaining = s.showTimeRemaining,
            grayscale = s.grayscale,
            webDomains = if (s.webDomainEnabled) s.webDomains else null,
            webBlockMode = if (s.webDomainEnabled) s.webBlockMode.name else null,
            autoKickAfter = if (s.autoKickEnabled && s.autoKickByCount) s.autoKickAfter else null,
            autoKickAfterMinutes = if (s.autoKickEnabled && !s.autoKickByCount) {
                // At most one of the count and the minutes is set: the by-count choice picks which
                // one, and auto-kick off clears both.
                DurationInput.resolveMinutes(s.autoKickMinutesText, s.autoKickAfterMinutes)
            } else {
                null
            },
            autoKickCooldownSeconds = DurationInput.resolveCooldownSeconds(s.autoKickCooldownSeconds, s.cooldownMinutesText),
            remindAfterMinutes = if (s.remindEnabled) DurationInput.resolveMinutes(s.remindMinutesText, s.remindAfterMinutes) else null,
            tabVanish = s.tabVanish,
            followingSteer = s.followingSteer,
            keepPassOnShortTrips = s.keepPassOnShortTrips,
        )
    }

    /** The schedule fields of the state: days with times, or days with a first-unlock wait. */
    private fun scheduled(rule: BlockRule, s: UnifiedAppConfigState): BlockRule = rule.copy(
        scheduleDays = s.scheduleDays.sorted().joinToString(","),
        scheduleStartMinute = if (s.scheduleFirstUnlock) null else s.startHour * 60 + s.startMinute,
        scheduleEndMinute = if (s.scheduleFirstUnlock) null else s.endHour * 60 + s.endMinute,
        firstUnlockMinutes = if (s.scheduleFirstUnlock) s.firstUnlockMinutes else null,
    )

    private fun scheduledRuleOf(s: UnifiedAppConfigState): BlockRule {
        val base = existingScheduledRule ?: BlockRule(packageName = packageName, mode = s.scheduledMode.name)
        // The scheduled rule is always written enabled; turning the schedule off removes it
        // instead.
        return scheduled(base.copy(mode = s.scheduledMode.name, delaySeconds = s.scheduledDelaySeconds, enabled = true), s)
    }

    private fun featureRuleOf(feature: String, o: FeatureOverride, saved: BlockRule?): BlockRule {
        // A new rule is tagged with the feature; a saved one keeps its own tag, and only mode,
        // wait, auto-kick count and cooldown are written over it.
        val base = saved ?: BlockRule(packageName = packageName, mode = o.mode.name, inAppFeatures = feature)
        return base.copy(
            mode = o.mode.name,
            delaySeconds = o.delaySeconds,
            autoKickAfter = if (o.enabled) o.intValue else null,
            autoKickCooldownSeconds = DurationInput.resolveCooldownSeconds(o.sliderValue, o.text),
        )
    }

    /** Writes the state back; a save that weakens any saved rule passes the Strict Mode gate. */
    fun save() {
        viewModelScope.launch {
            val s = _uiState.value
            val defaultRule = defaultRuleOf(s)
            // With the schedule off, neither the scheduled rule nor the scheduled feature rules
            // are written, so the delete step below removes them.
            val scheduledRule = if (s.scheduledOverrideEnabled) scheduledRuleOf(s) else null
            val featureRules = s.featureOverrides.map { (f, o) -> featureRuleOf(f, o, existingDefaultFeatureRules[f]) }
            val scheduledFeatureRules = if (s.scheduledOverrideEnabled) {
                s.scheduledFeatureOverrides.map { (f, o) ->
                    scheduled(featureRuleOf(f, o, existingScheduledFeatureRules[f]), s)
                }
            } else {
                emptyList()
            }
            // The baseline is the rules as loaded, not as stored now.
            val saved = listOfNotNull(existingDefaultRule, existingScheduledRule) +
                existingDefaultFeatureRules.values + existingScheduledFeatureRules.values
            val written = listOfNotNull(defaultRule, scheduledRule) + featureRules + scheduledFeatureRules
            // A saved rule that is dropped, or written back weaker, reduces blocking.
            val weakening = saved.any { old ->
                val new = written.firstOrNull { it.id == old.id && old.id != 0L }
                old.enabled && (new == null || RuleWeakening.isWeakening(old, new))
            }
            // Adds before it deletes, and only saved rules whose id is not among the written ones
            // are deleted.
            val write: suspend () -> Unit = {
                val repo = blockRuleRepository
                written.forEach { rule -> if (rule.id == 0L) repo.addRule(rule) else repo.updateRule(rule) }
                saved.filter { old -> written.none { it.id == old.id } }
                    .forEach { repo.blockRuleDao.deleteById(it.id) }
                _uiState.value = _uiState.value.copy(isSaved = true)
            }
            // Only a weakening save goes through the gate; any other save writes at once.
            if (weakening) {
                strictModeGate.run("Save changes that reduce blocking", write)
            } else {
                write()
            }
        }
    }

    /** Every rule of this app removed, through the Strict Mode gate when one is in force. */
    fun removeAllRules() {
        viewModelScope.launch {
            val remove: suspend () -> Unit = {
                blockRuleRepository.blockRuleDao.deleteByPackageName(packageName)
                _uiState.value = _uiState.value.copy(isSaved = true)
            }
            // The gate is used only when some loaded rule is enabled; with none enabled, removal
            // runs at once.
            val anyEnabled = (listOfNotNull(existingDefaultRule, existingScheduledRule) +
                existingDefaultFeatureRules.values + existingScheduledFeatureRules.values).any { it.enabled }
            if (anyEnabled) strictModeGate.run("Remove all rules for this app", remove) else remove()
        }
    }

    /**
     * Only raises the confirmation; deleteScheduleEntry acts on it.
     */
    fun requestDeleteScheduleEntry() {
        _uiState.value = _uiState.value.copy(showDeleteConfirmation = true)
    }

    fun dismissDeleteConfirmation() {
        _uiState.value = _uiState.value.copy(showDeleteConfirmation = false)
    }

    /** Turns the schedule off in the form; the next save deletes the scheduled rules. */
    fun deleteScheduleEntry() {
        // The saved scheduled rules stay in the store until save removes them.
        _uiState.value = _uiState.value.copy(
            showDeleteConfirmation = false,
            scheduledOverrideEnabled = false,
        )
        // scheduledOverrideEnabled feeds the hint, so turning it off clears startsAtNextUnlock.
        refreshFirstUnlockHints()
    }

    /**
     * The gate checks the typed input and runs the pending action it was given.
     */
    fun verifyChallenge(input: String) {
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() = strictModeGate.cancel()

    /**
     * Any one schedule field is enough. A rule with only scheduleDays "1,2" counts as scheduled,
     * so it is never taken as the default rule.
     */
    companion object {
        // A rule counts as scheduled when it carries a first-unlock limit or any schedule setting.
        @JvmStatic
        fun isScheduled(rule: BlockRule): Boolean =
            rule.firstUnlockMinutes != null || rule.scheduleStartMinute != null ||
                rule.scheduleEndMinute != null || rule.scheduleDays != null
    }
}
