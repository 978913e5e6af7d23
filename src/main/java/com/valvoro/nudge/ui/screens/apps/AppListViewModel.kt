/*
 * Backs the manage-apps screen: it loads the installed apps once, merges them with the database's
 * groups, members and rules, the search query and locally switched-on packages, and publishes one
 * AppListUiState. Switch taps write rules through the repository, and turning an app off goes
 * through the Strict Mode gate, answered by verifyChallenge or dropped by cancelChallenge.
 * Per-rule blocked-app counts are recomputed whenever the app list or the rules change.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.engine.packages
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.domain.packages.EssentialPackages
import com.valvoro.nudge.ui.screens.allapps.RuleTables

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppListViewModel(
    private val installedAppsRepository: InstalledAppsRepository,
    internal val blockRuleRepository: BlockRuleRepository,
    nudgePreferences: NudgePreferences,
    internal val essentialPackages: EssentialPackages
) : ViewModel() {

    /** Ids of the groups seen in the latest group data. */
    private var knownGroupIds: HashSet<Long>? = null

    val strictModeGate = StrictModeGate(nudgePreferences)
    val challenge = strictModeGate.challenge

    private val pendingSwitchOn = MutableStateFlow<String?>(null)
    private val allAppsSwitchOn: StateFlow<String?> = pendingSwitchOn

    /**
     * Written by the UI; each change re-runs section assembly through filters.
     */
    internal val searchQuery = MutableStateFlow("")

    /** Launchable apps; null until loaded. */
    private val installedApps = MutableStateFlow<List<InstalledAppsRepository.AppInfo>?>(null)

    /**
     * Set to a group id that appears after the first group data; it is not cleared in this class.
     */
    internal val revealGroupId = MutableStateFlow<Long?>(null)
    /**
     * Packages whose new rule is being inserted, so toggleApp ignores a repeat tap on the same app
     * until the insert ends.
     */
    internal val creating = HashSet<String>()
    /**
     * Packages switched on from this screen, fed to section assembly; entries are only added here.
     */
    internal val switchedOnHere = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Pairing the query with the switched-on set keeps the uiState combine at five flows.
     */
    private val filters = combine(searchQuery, switchedOnHere, ::Pair)

    /**
     * The flow builder emits one essentials and browsers pair per collection, so those lists are
     * not refreshed while it runs.
     */
    private val groupData = combine(
        blockRuleRepository.appGroupDao.getAll(),
        blockRuleRepository.appGroupDao.getAllMembers(),
        blockRuleRepository.blockRuleDao.getAll(),
        flow { emit(essentialPackages.current() to essentialPackages.browsers()) }
    ) { groups, members, rules, packages ->
        GroupData(groups, members, rules, packages.first, packages.second)
    }.onEach { data ->
        val ids = data.groups.mapTo(HashSet()) { it.id }
        // A group that appeared since the last data, e.g. one just made in the group editor, is
        // revealed once. The first data only fills the known ids.
        knownGroupIds?.let { known -> (ids - known).firstOrNull()?.let { revealGroupId.value = it } }
        // Assigned after the check, so the first data finds knownGroupIds null and reveals
        // nothing.
        knownGroupIds = ids
    }

    /** Blocked-app count per rule, recomputed when the installed apps or the rules change. */
    private val extraApps = combine(
        installedApps.map { apps -> apps?.map { it.packageName } },
        blockRuleRepository.blockRuleDao.getAll()
    ) { packages, rules -> packages to rules }
        .distinctUntilChanged()
        .map { (_, rules) -> rules.associate { it.id.toString() to blockedCountNow(it) } }
        .onStart { emit(emptyMap()) }

    /**
     * A null app list becomes the loading flag, and orEmpty lets sections build before it arrives.
     * extraApps starts empty, so counts fill in later. WhileSubscribed(5_000) keeps upstream
     * running five seconds after the last collector leaves.
     */
    val uiState: StateFlow<AppListUiState> = combine(
        installedApps,
        groupData,
        filters,
        revealGroupId,
        extraApps
    ) { apps, data, (query, switchedOn), reveal, extra ->
        AppListUiState(
            assembleManageAppsSections(apps.orEmpty(), data, query, switchedOn, extra),
            query,
            apps == null,
            reveal
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = AppListUiState(
            ManageAppsSections(emptyList(), emptyList(), true, emptyList(), emptyList(), "Apps"),
            "",
            true,
            null
        )
    )

    init {
        // Until this finishes installedApps stays null and uiState reports loading.
        viewModelScope.launch { installedApps.value = installedAppsRepository.getInstalledApps() }
    }

    /** Header switch OFF: disables the rule. */
    fun toggleGroup(rule: BlockRule, allApps: Boolean) {
        viewModelScope.launch { ToggleGroupLambda(blockRuleRepository, rule, allApps)() }
    }

    /**
     * App-row switch. An app that already has a rule is switched; switching it off passes the
     * Strict Mode gate. A new app gets an enabled DELAY rule of 15 seconds.
     */
    fun toggleApp(app: AppRow) {
        val s = app.appInfo.packageName
        val repo = blockRuleRepository
        viewModelScope.launch {
            // A non-null summary marks an app that already has a rule, so it is flipped by package
            // instead of adding a rule.
            if (app.summary != null) {
                if (app.isOn) {
                    // Only switching off is guarded; the write runs when the gate allows it.
                    strictModeGate.run("Turn off blocking for this app") {
                        repo.blockRuleDao.setEnabledForPackage(s, false, repo.clock())
                    }
                } else {
                    repo.blockRuleDao.setEnabledForPackage(s, true, repo.clock())
                }
                return@launch
            }
            // add returns false while an insert for this package is running, so a double tap makes
            // one rule.
            if (!creating.add(s)) return@launch
            switchedOnHere.value = switchedOnHere.value + s
            try {
                repo.addRule(BlockRule(packageName = s, mode = "DELAY", delaySeconds = 15, enabled = true))
            } finally {
                // Runs even when addRule throws, so a later tap can retry.
                creating.remove(s)
            }
        }
    }

    /** Strict Mode challenge answer: runs the held-back change when it matches. */
    fun verifyChallenge(input: String) {
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() = strictModeGate.cancel()

    /** Counts the packages the rule would block if it were enabled now. */
    private suspend fun blockedCountNow(rule: BlockRule): Int {
        // Reads a fresh snapshot of each table with first() rather than the values that triggered
        // extraApps.
        val rules = blockRuleRepository.blockRuleDao.getAll().first()
        val groups = blockRuleRepository.appGroupDao.getAll().first()
        val members = blockRuleRepository.appGroupDao.getAllMembers().first()
        val tables = RuleTables(rules, groups, members)
        // Fetches the apps directly if the init load has not filled installedApps yet.
        val installed = installedApps.value ?: installedAppsRepository.getInstalledApps()
        val essentials = essentialPackages.current()
        val browsers = essentialPackages.browsers()
        val categories = installed.associate { it.packageName to it.category }
        // The copy is forced enabled so a disabled rule still reports how many apps it would
        // block.
        return packages(
            listOf(rule.copy(enabled = true).toRuleData(null, tables.groupNames)),
            tables.membership, categories, essentials, browsers
        ).size
    }
}
