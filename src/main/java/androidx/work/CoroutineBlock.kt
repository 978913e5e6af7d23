/*
 * Bundles many unrelated suspend blocks into one suspend function object, and picks the block by
 * classId each time invoke runs. Each block casts the stored extra, subject and owner values, and
 * sometimes the invoke receiver, to the types it expects. A wrong pairing of classId and arguments
 * therefore fails with a ClassCastException only when the block runs. The blocks cover worker
 * foreground info, Room transactions, constraint tracking, backup import and export, a blocking
 * countdown, the app list, per-app configuration and the NukeViewModel screen. The per-app
 * configuration block uses the private helpers and isScheduled to turn stored rules into one
 * screen state.
 */
package androidx.work

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.`MutatorMutex$mutateWith$2`
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.`ThumbNode$onAttach$1$1`
import androidx.compose.runtime.MutableState
import androidx.datastore.core.`DataStoreImpl$readDataAndUpdateCache$3`
import androidx.lifecycle.ViewModel
import androidx.navigation.compose.`DialogHostKt$DialogHost$2$1`
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec

import com.valvoro.nudge.`Hilt_NudgeApp$1`
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.`RuleSnapshotSource$snapshot$1`
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.usecase.ImportPreview
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase
import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.ui.overlay.BlockCountdown
import com.valvoro.nudge.ui.redirect.RedirectAppController
import com.valvoro.nudge.ui.screens.apps.AppListUiState
import com.valvoro.nudge.ui.screens.apps.AppListViewModel
import com.valvoro.nudge.ui.screens.apps.AppRow
import com.valvoro.nudge.ui.screens.config.FeatureOverride
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigState
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.config.`UnifiedAppConfigViewModel$coveredByAllApps$1$1`
import com.valvoro.nudge.ui.screens.home.HomeViewModel
import com.valvoro.nudge.ui.screens.nuke.NukeScanPurpose
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import com.valvoro.nudge.util.`NudgeLogger$1`

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.withContext

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Suspend blocks for several callers in one class; [classId] selects which block runs.
 * The meaning of [extra], [subject] and [owner] depends on that block.
 */
@OptIn(InternalCoroutinesApi::class)
class CoroutineBlock(
    private val extra: Any?,
    private val subject: Any?,
    private val owner: Any?,
    private val classId: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves extra null, for blocks that read only subject and owner.
     */
    constructor(subject: Any?, owner: Any?, classId: Int) : this(null, subject, owner, classId)

    /**
     * Leaves extra and subject null, for blocks that read only a ViewModel from owner, such as ids
     * 10, 12, 13 and 14.
     */
    constructor(owner: ViewModel, classId: Int) : this(null, null, owner, classId)

    /**
     * The receiver's role depends on the block: a CoroutineScope for id 1 and the fallback branch,
     * a FlowCollector for 10, 12 and 14, a String for 4 and 15, and unused elsewhere. Any id
     * without its own branch, negatives included, falls to the produce-and-emit branch.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (classId) {
            // Computes the worker's foreground info and stores it as the future's underlying
            // value; if getForegroundInfo throws, the future is not set here.
            0 -> {
                val future = subject as JobListenableFuture<ForegroundInfo>
                future.underlying.set((owner as CoroutineWorker).getForegroundInfo())
                Unit
            }
            1 -> {
                // Runs the block inside a transaction bound to the caller's transaction element.
                val database = subject as RoomDatabase
                val block = owner as suspend () -> Any?
                val scope = receiver as CoroutineScope
                // The caller's context must already carry a TransactionElement, or the !! throws
                // before any transaction opens. The count goes up first, so the element is held
                // for the whole block.
                val element = scope.coroutineContext[TransactionElement.Key]!!
                element.referenceCount.incrementAndGet()
                try {
                    database.beginTransaction()
                    try {
                        // setTransactionSuccessful only runs when the block returns normally, so a
                        // thrown exception ends the transaction without marking it successful.
                        val result = block()
                        database.setTransactionSuccessful()
                        result
                    } finally {
                        // Ends the transaction before the outer finally releases the reference, so
                        // the count never drops while the transaction is still open.
                        database.internalEndTransaction()
                    }
                } finally {
                    // A count below zero means this element was released more often than it was
                    // acquired. The check runs even when the block threw, and then its exception
                    // replaces the block's.
                    if (element.referenceCount.decrementAndGet() < 0) {
                        throw IllegalStateException("Transaction was never started or was already released.")
                    }
                }
            }
            // Reports the combined constraint state of one WorkSpec to the listener for as long as
            // the combined flow keeps emitting.
            2 -> {
                val spec = subject as WorkSpec
                val listener = owner as OnConstraintsStateChangedListener
                val controllers = (extra as `Hilt_NudgeApp$1`).`this$0` as List<ConstraintController<*>>
                // Only controllers that apply to this spec contribute a flow.
                val matching = controllers.filter({ controller -> controller.hasConstraint(spec) })
                val flows = matching.map({ controller ->
                    callbackFlow(
                        `NudgeLogger$1`(controller, null, 7) as suspend ProducerScope<ConstraintsState>.() -> Unit,
                    )
                })
                // Reduces the latest state of every controller to one value: the first state that
                // is not ConstraintsMet, or ConstraintsMet when all are met. For example [Met, X,
                // Y] gives X, and [Met, Met] gives Met.
                val combined = combine(flows) { states ->
                    states.firstOrNull { state -> state != ConstraintsState.ConstraintsMet }
                        ?: ConstraintsState.ConstraintsMet
                }
                // Drops repeated values, so the listener hears only real changes and not every
                // re-emission from a controller.
                val deduped = combined.distinctUntilChanged()
                deduped.collect(`ThumbNode$onAttach$1$1`(listener, 6, spec) as FlowCollector<ConstraintsState>)
                Unit
            }
            3 -> {
                val rwauc = extra as RecordWalkAwayUseCase
                // Passes subject first and owner second.
                rwauc.recordNow(subject as String, owner as String)
                Unit
            }
            4 -> {
                val context = subject as Context
                val uri = owner as Uri
                val s = receiver as String
                // Runs the block on the IO dispatcher with the context, the URI and the receiver
                // string. This branch returns that block's result instead of Unit.
                withContext(
                    Dispatchers.IO,
                    `DialogHostKt$DialogHost$2$1`(context, uri, s, null, 8) as suspend CoroutineScope.() -> Any?,
                )
            }
            5 -> {
                val preview = owner as ImportPreview
                val model = subject as BackupViewModel
                val applyImport = `DataStoreImpl$readDataAndUpdateCache$3`(model, preview, null, 3) as suspend () -> Any?
                val willWeakenProtection = model.importRulesUseCase.weakensProtection(preview.result)
                if (willWeakenProtection) {
                    model.strictModeGate.run(
                        "Import a backup that reduces protection",
                        applyImport,
                    )
                } else {
                    applyImport()
                }
                Unit
            }
            6 -> {
                val onData = subject as suspend (Any?) -> Any?
                val model = owner as BackupViewModel
                // Builds the export on the Default dispatcher, then hands the result to onData
                // back in the caller's context.
                val data = withContext(
                    Dispatchers.Default,
                    `MutatorMutex$mutateWith$2`(model.exportRulesUseCase, null) as suspend CoroutineScope.() -> Any?,
                )
                onData.invoke(data)
                Unit
            }
            7 -> {
                // Counts down once per second, then fires the finish callback at most once.
                val countdown = extra as BlockCountdown
                val finished = subject as AtomicBoolean
                val onFinished = owner as MutableState<() -> Unit>
                // A start value of 0 or less skips the loop and finishes at once. A start of 3
                // waits three one-second delays, counting 3, 2, 1, 0.
                while (countdown.remainingSeconds > 0) {
                    delay(1_000L)
                    // Checked again after each delay, so a value that reached zero during the wait
                    // is never pushed below zero.
                    if (countdown.remainingSeconds > 0) {
                        countdown.remainingSeconds = countdown.remainingSeconds - 1
                    }
                }
                // compareAndSet lets only the first coroutine holding this AtomicBoolean run the
                // callback. The callback is read from the state at finish time, so the latest one
                // runs.
                if (finished.compareAndSet(false, true)) {
                    onFinished.value.invoke()
                }
                Unit
            }
            8 -> {
                val controller = subject as RedirectAppController
                val s = owner as String
                controller.repository.choose(s, controller.blockPackages)
                // Reads the target back from the repository after choosing, rather than assuming
                // the choice took effect.
                controller.target = controller.repository.current(controller.blockPackages)
                Unit
            }
            9 -> {
                val state = extra as LazyListState
                val uiState = owner as MutableState<AppListUiState>
                // Returns without scrolling when there is nothing to reveal.
                if (uiState.value.revealGroupId == null) return Unit
                // Scrolls to the top, then clears the request so the same reveal does not repeat.
                // The request is read from the UI state in owner but cleared on the view model in
                // subject.
                state.scrollToItem(0)
                (subject as AppListViewModel).revealGroupId.value = null
                Unit
            }
            10 -> {
                val essentialPackages = (owner as AppListViewModel).essentialPackages
                val collector = receiver as FlowCollector<Pair<Any?, Any?>>
                // Emits exactly one pair, current essential packages then browsers, and returns.
                val current = essentialPackages.current()
                val browsers = essentialPackages.browsers()
                val pair = Pair(current, browsers)
                collector.emit(pair)
                Unit
            }
            11 -> {
                val s = owner as String
                val model = subject as AppListViewModel
                val repo = model.blockRuleRepository
                val creating = model.creating
                val app = extra as AppRow
                // An app with a summary already has a rule, so the switch only toggles it. Turning
                // it off goes through the strict-mode gate; turning it on does not.
                if (app.summary != null) {
                    if (app.isOn) {
                        model.strictModeGate.run(
                            "Turn off blocking for this app",
                            `DataStoreImpl$readDataAndUpdateCache$3`(model, s, null, 4) as suspend () -> Any?,
                        )
                    } else {
                        // Enables directly, stamped with the repository clock.
                        repo.blockRuleDao.setEnabledForPackage(s, true, repo.clock())
                    }
                    return Unit
                }
                // A package already being created is ignored, so a second tap during the insert
                // does not add a duplicate rule.
                if (!creating.add(s)) return Unit
                val stateFlow = model.switchedOnHere
                // Marks the package as switched on here before the insert starts.
                stateFlow.value = stateFlow.value + s
                try {
                    // New rules start enabled in DELAY mode with a 15-second delay.
                    val rule = BlockRule(packageName = s, mode = "DELAY", delaySeconds = 15, enabled = true)
                    repo.addRule(rule)
                } finally {
                    // Removes the in-progress mark even if addRule throws; the switchedOnHere
                    // entry stays either way.
                    creating.remove(s)
                }
                Unit
            }
            12 -> {
                val vm = owner as UnifiedAppConfigViewModel
                val ruleRepo = vm.blockRuleRepository
                val collector = receiver as FlowCollector<Any?>
                // Installed apps are read once, so the name map does not follow later installs. If
                // two apps share a package name, the later one wins.
                val apps = vm.installedAppsRepository.getInstalledApps()
                val nameByPackage = apps.associate({ app -> Pair(app.packageName, app.appName) })
                val facts = vm.deviceFacts()
                val groupsFlow = ruleRepo.appGroupDao.getAll()
                val membersFlow = ruleRepo.appGroupDao.getAllMembers()
                val rulesFlow = ruleRepo.blockRuleDao.getAll()
                // Rebuilds from the latest groups, members and rules whenever any of the three
                // flows emits.
                val combined = combine(
                    groupsFlow,
                    membersFlow,
                    rulesFlow,
                    `UnifiedAppConfigViewModel$coveredByAllApps$1$1`(vm, nameByPackage, facts, null)
                        as suspend (Any?, Any?, Any?) -> Any?,
                )
                // Forwards every combined value to the collector, so this block stays suspended
                // for as long as the combined flow keeps running.
                collector.emitAll(combined)
                Unit
            }
            13 -> {
                val vm = owner as UnifiedAppConfigViewModel
                val pkg = vm.packageName
                val appName = vm.installedAppsRepository.resolveAppName(pkg)
                // A package with no entry gets no features.
                val features = UnifiedAppConfigState.FEATURES_BY_PACKAGE[pkg] ?: emptyList()
                val ruleRepo = vm.blockRuleRepository
                val ruleDao = ruleRepo.blockRuleDao
                // Takes only the first combined snapshot, so later rule changes do not update this
                // state.
                val snapshot = combine(
                    ruleDao.getByPackage(pkg),
                    ruleRepo.appGroupDao.getGroupsForPackage(pkg),
                    ruleDao.getAll(),
                    `RuleSnapshotSource$snapshot$1`(4, null, 1) as suspend (Any?, Any?, Any?) -> Any?,
                ).first() as List<BlockRule>

                // Only the app's own rules count here, not rules inherited from groups.
                val ownRules = snapshot.filter { rule -> rule.packageName == pkg && rule.groupId == null }
                // When several rules match, only the first becomes the default rule; the scheduled
                // rule is picked the same way.
                val defaultRule = ownRules.firstOrNull { rule ->
                    rule.inAppFeatures.isNullOrEmpty() && !isScheduled(rule)
                }
                vm.existingDefaultRule = defaultRule
                val scheduledRule = ownRules.firstOrNull { rule ->
                    rule.inAppFeatures.isNullOrEmpty() && isScheduled(rule)
                }
                vm.existingScheduledRule = scheduledRule
                val defaultFeatureRules = ownRules.filter { rule ->
                    !rule.inAppFeatures.isNullOrEmpty() && !isScheduled(rule)
                }
                val scheduledFeatureRules = ownRules.filter { rule ->
                    !rule.inAppFeatures.isNullOrEmpty() && isScheduled(rule)
                }
                // Keys are the feature strings, and a later rule with the same string replaces an
                // earlier one. The empty-string fallback never applies, because these rules were
                // filtered to non-empty features.
                vm.existingDefaultFeatureRules = defaultFeatureRules.associateBy { rule -> rule.inAppFeatures ?: "" }
                vm.existingScheduledFeatureRules = scheduledFeatureRules.associateBy { rule -> rule.inAppFeatures ?: "" }

                // Keeps rule order; a repeated feature keeps its first position but takes the
                // later rule's values.
                val defaultOverrides = LinkedHashMap<String, FeatureOverride>()
                for (rule in defaultFeatureRules) {
                    val feature = rule.inAppFeatures ?: continue
                    defaultOverrides[feature] = featureOverride(vm, rule)
                }
                val scheduledOverrides = LinkedHashMap<String, FeatureOverride>()
                for (rule in scheduledFeatureRules) {
                    val feature = rule.inAppFeatures ?: continue
                    scheduledOverrides[feature] = featureOverride(vm, rule)
                }

                val scheduleDays = scheduledRule?.scheduleDays
                // Parses a comma list and skips entries that are not numbers, so "1, 3,x" gives
                // {1, 3}. A missing scheduled rule and a scheduled rule with null days both get
                // the fallback set.
                val days = if (scheduleDays != null) {
                    scheduleDays.split(",").mapNotNull { day -> day.trim().toIntOrNull() }.toSet()
                } else {
                    setOf(1, 2, 3, 4, 5)
                }
                // Stored as minutes and split into hour and minute below; for example 545 gives 9
                // and 5.
                val startMinute = scheduledRule?.scheduleStartMinute ?: 360
                val endMinute = scheduledRule?.scheduleEndMinute ?: 540

                val storedDomains = defaultRule?.webDomains
                // Any stored value counts as custom, even an empty string. Otherwise the package's
                // default domains are used, or an empty string when there are none.
                val hasCustomDomains = storedDomains != null
                val webDomains = storedDomains ?: UnifiedAppConfigState.DEFAULT_WEB_DOMAINS[pkg] ?: ""

                // NONE stays as the mode but never becomes the active mode, which falls back to
                // DELAY in the state.
                val mode = vm.parseBlockMode(defaultRule?.mode)
                val activeMode = if (mode != BlockMode.NONE) mode else null
                // Uses the rule's own web mode unless it is missing or NONE, then the active mode,
                // then DELAY.
                val webMode = defaultRule?.webBlockMode
                    ?.let { webBlockMode -> vm.parseBlockMode(webBlockMode) }
                    ?.takeIf { parsed -> parsed != BlockMode.NONE }
                    ?: activeMode
                    ?: BlockMode.DELAY

                // With no default rule, the app shows as enabled, with the counter, tab vanish and
                // the auto-kick switch on, a 30-minute limit and a 15-second delay. Minute text
                // fields hold only positive counts and are empty otherwise. The last flag records
                // whether the app has any rules of its own.
                val state = UnifiedAppConfigState(
                    vm.packageName,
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
                    vm.parseBlockMode(scheduledRule?.mode),
                    scheduledRule?.delaySeconds ?: 15,
                    scheduledOverrides,
                    scheduledRule?.firstUnlockMinutes ?: 30,
                    defaultRule?.tabVanish ?: true,
                    defaultRule?.followingSteer ?: false,
                    defaultRule?.keepPassOnShortTrips ?: false,
                    ownRules.isNotEmpty(),
                )
                // Hints are refreshed only after the new state is published.
                vm._uiState.value = state
                vm.refreshFirstUnlockHints()
                Unit
            }
            14 -> {
                val essentialApps = (owner as HomeViewModel).essentialApps
                val collector = receiver as FlowCollector<Any?>
                // Emits one pair of the essential packages and the browsers, the same shape as the
                // app list block.
                val packages = essentialApps.packages()
                val browsers = essentialApps.browsers()
                val result = Pair(packages, browsers)
                collector.emit(result)
                Unit
            }
            15 -> {
                val name = receiver as String
                val model = subject as NukeViewModel
                val profileId = owner as String
                // Uses the receiver as the new name and returns whatever renameProfile returns.
                model.renameProfile(profileId, name)
            }
            16 -> {
                val state = extra as SnackbarHostState
                val msgState = owner as MutableState<String?>
                // With no message there is nothing to show, and nothing is cleared.
                val msg = msgState.value ?: return Unit
                // showSnackbar suspends until the snackbar is dismissed or acted on, so the
                // message is cleared only afterwards. Cancellation while it is shown skips the
                // clear.
                state.showSnackbar(msg)
                (subject as NukeViewModel)._message.value = null
                Unit
            }
            17 -> {
                val json = owner as String
                val model = subject as NukeViewModel
                val purpose = extra as NukeScanPurpose
                // Dispatches on the purpose's ordinal: 0 goes to onToggleScan, 1 to onConfirmNewQr
                // and 2 to onPairExisting. Each gets the JSON from owner.
                when (purpose.ordinal) {
                    0 -> model.onToggleScan(json)
                    1 -> model.onConfirmNewQr(json)
                    2 -> model.onPairExisting(json)
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            else -> {
                val scope = receiver as CoroutineScope
                val target = subject as FlowCollector<Any?>
                // Starts the channel flow's producer in the receiver scope and emits every value
                // it sends to the target collector.
                val produced = (owner as ChannelFlow<Any?>).produceImpl(scope)
                target.emitAll(produced)
                Unit
            }
        }
    }

    /**
     * A missing auto-kick time turns the switch off and shows 30 as the starting value. A
     * 61-second cooldown shows as 2, and 0 as empty text.
     */
    private fun featureOverride(vm: UnifiedAppConfigViewModel, rule: BlockRule): FeatureOverride =
        FeatureOverride(
            vm.mapBlockModeToFeatureMode(rule.mode),
            rule.delaySeconds,
            rule.autoKickAfter != null,
            rule.autoKickAfter ?: 30,
            cooldownMinutesText(rule.autoKickCooldownSeconds),
            rule.autoKickCooldownSeconds,
        )

    // Whole minutes rounded up and capped at one day; empty when there is no cooldown.
    private fun cooldownMinutesText(seconds: Int): String =
        if (seconds <= 0) "" else minOf((seconds + 59) / 60, 1440).toString()

    /**
     * isScheduled splits a package's own rules into default and scheduled groups in block 13; for
     * example, a rule with only scheduleDays set counts as scheduled.
     */
    companion object {
        // A rule counts as scheduled when it carries a first-unlock limit or any schedule setting.
        @JvmStatic
        fun isScheduled(rule: BlockRule): Boolean =
            rule.firstUnlockMinutes != null || rule.scheduleStartMinute != null ||
                rule.scheduleEndMinute != null || rule.scheduleDays != null
    }
}
