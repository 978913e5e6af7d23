package com.valvoro.nudge.ui.screens.apps

import androidx.camera.core.Logger
import androidx.datastore.core.SimpleActor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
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
    private val blockRuleRepository: BlockRuleRepository,
    nudgePreferences: NudgePreferences,
    private val essentialPackages: EssentialPackages
) : ViewModel() {

    /** Ids of the groups seen in the latest group data. */
    private var knownGroupIds: HashSet<String>? = null

    val strictModeGate = SimpleActor(nudgePreferences)
    val challenge = strictModeGate.messageQueue

    private val pendingSwitchOn = MutableStateFlow<String?>(null)
    private val allAppsSwitchOn: StateFlow<String?> = pendingSwitchOn

    private val searchQuery = MutableStateFlow("")

    /** Launchable apps; null until loaded. */
    private val installedApps = MutableStateFlow<List<InstalledAppsRepository.AppInfo>?>(null)

    private val revealGroupId = MutableStateFlow<String?>(null)
    private val creating = HashSet<String>()
    private val switchedOnHere = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Query and switched-on set are bundled into one Pair so uiState combines five flows, the most
     * the typed combine overloads take.
     */
    private val filters = combine(searchQuery, switchedOnHere, ::Pair)

    /**
     * The essentials and browsers flow emits once, so those lists are read once per collection and
     * later changes are not seen until it is collected again.
     */
    private val groupData = combine(
        blockRuleRepository.appGroupDao.getAll(),
        blockRuleRepository.appGroupDao.getAllMembers(),
        blockRuleRepository.blockRuleDao.getAll(),
        flow { emit(essentialPackages.current() to essentialPackages.browsers()) }
    ) { groups, members, rules, packages ->
        GroupData(groups, members, rules, packages.first, packages.second)
    }.onEach { data -> knownGroupIds = data.groups.mapTo(HashSet()) { it.id } }

    /** Blocked-app count per rule, recomputed when the installed apps or the rules change. */
    private val extraApps = combine(
        installedApps.map { apps -> apps?.map { it.packageName } },
        blockRuleRepository.blockRuleDao.getAll()
    ) { packages, rules -> packages to rules }
        .distinctUntilChanged()
        .map { (_, rules) -> rules.associate { it.id.toString() to blockedCountNow(it) } }
        .onStart { emit(emptyMap()) }

    /**
     * Nothing is emitted until all five sources have emitted. extraApps starts with an empty map
     * so missing counts never hold back the list.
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
            ManageAppsSections("Apps", emptyList(), emptyList(), emptyList(), emptyList(), true),
            "",
            true,
            null
        )
    )

    init {
        // installedApps stays null until this finishes. Until then uiState reports loading and
        // builds its sections from an empty list.
        viewModelScope.launch { installedApps.value = installedAppsRepository.getInstalledApps() }
    }

    /** Header switch OFF: disables the rule. */
    fun toggleGroup(rule: BlockRule, allApps: Boolean) {
        // This always disables the rule, whatever its current enabled flag.
        viewModelScope.launch { ToggleGroupLambda(blockRuleRepository, rule, allApps)() }
    }

    /** Counts the packages the rule would block if it were enabled now. */
    private suspend fun blockedCountNow(rule: BlockRule): Int {
        // Each call takes fresh snapshots of all three tables, once per rule on every extraApps
        // emission.
        val rules = blockRuleRepository.blockRuleDao.getAll().first()
        val groups = blockRuleRepository.appGroupDao.getAll().first()
        val members = blockRuleRepository.appGroupDao.getAllMembers().first()
        val tables = RuleTables(rules, groups, members)
        // If the apps have not loaded yet, they are fetched here directly rather than waiting for
        // init.
        val installed = installedApps.value ?: installedAppsRepository.getInstalledApps()
        val essentials = essentialPackages.current()
        val browsers = essentialPackages.browsers()
        val categories = installed.associate { it.packageName to it.category }
        // The copy with enabled = true makes the count show what the rule would block even while
        // it is disabled.
        return Logger.packages(
            listOf(WorkManager.toRuleData(rule.copy(enabled = true), null, tables.groupNames)),
            tables.membership, categories, essentials, browsers
        ).size
    }
}
