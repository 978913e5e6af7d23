/*
 * Builds the Manage Apps screen from AppListViewModel state: the screen collects uiState and the
 * strict-mode challenge with lifecycle awareness and routes every switch and tap either to a
 * view-model call or to an editor callback. AppListContent flattens the sections into one keyed
 * lazy list whose first row is always TopSection (all-apps rules, groups and the optional Block
 * several apps entry), followed by headed app sections. BlockSeveralSheet shows from a local flag,
 * and picking an option clears the flag before opening a new group or all-apps editor with a null
 * id.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.TonalIcon
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

/**
 * Manage Apps: the all-apps rules, the groups and every app, each with its switch, searchable by
 * name. Tapping a row opens its editor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppListScreen(
    viewModel: AppListViewModel,
    onBack: () -> Unit,
    onNavigateToAppConfig: (String) -> Unit,
    onNavigateToGroupEditor: (Long?) -> Unit,
    onNavigateToAllAppsEditor: (Long?) -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, then resumes
    // with the latest value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val challenge by viewModel.challenge.collectAsStateWithLifecycle()
    // Held here so the reveal effect below can scroll the same list that AppListContent shows.
    val listState = rememberLazyListState()
    // Plain remember, so an open Block several sheet closes on a configuration change.
    var showBlockSeveral by remember { mutableStateOf(false) }

    // A newly made group sits in the top section, so revealing it scrolls to the top. Clearing
    // the id after the scroll means this runs once per request.
    LaunchedEffect(state.revealGroupId) {
        // The effect reruns whenever the id changes, including back to null after the reset below;
        // that run returns early.
        if (state.revealGroupId == null) return@LaunchedEffect
        // Index 0 is always the Top row, which holds the groups.
        listState.scrollToItem(0)
        viewModel.revealGroupId.value = null
    }

    // The challenge host is composed on every pass regardless of the sheet or list, with the view
    // model's verify and cancel handlers.
    StrictModeChallengeHost(challenge, viewModel::verifyChallenge, viewModel::cancelChallenge)

    // The sheet sits outside the Scaffold and is composed only while the flag is set, so
    // dismissing or picking removes it.
    if (showBlockSeveral) {
        BlockSeveralSheet(
            onPick = { option ->
                showBlockSeveral = false
                when (option) {
                    // A null id asks the editor for a new group; ALL_APPS likewise opens a blank
                    // all-apps editor.
                    BlockSeveralOption.GROUP -> onNavigateToGroupEditor(null)
                    BlockSeveralOption.ALL_APPS -> onNavigateToAllAppsEditor(null)
                }
            },
            onDismiss = { showBlockSeveral = false },
        )
    }

    // Group switches split like the all-apps ones: a blocking group with a rule goes to
    // toggleGroup(rule, false), while any other group, including one shown blocking but without a
    // rule, opens its editor. App switches go straight to toggleApp.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Manage Apps") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
            )
        },
    ) { padding ->
        AppListContent(
            state = state,
            onSearchQueryChange = { viewModel.searchQuery.value = it },
            padding = padding,
            // Switching off goes straight to the rule; switching on opens the editor, where the
            // rule is set up and saved.
            onToggleAllApps = { item ->
                if (item.enabled) viewModel.toggleGroup(item.rule, true) else onNavigateToAllAppsEditor(item.ruleId)
            },
            onOpenAllAppsRule = { item -> onNavigateToAllAppsEditor(item.ruleId) },
            onToggleGroup = { row ->
                val rule = row.rule
                if (row.blocking && rule != null) viewModel.toggleGroup(rule, false) else onNavigateToGroupEditor(row.groupId)
            },
            onOpenGroup = { row -> onNavigateToGroupEditor(row.groupId) },
            onNavigateToAppConfig = onNavigateToAppConfig,
            onToggleApp = viewModel::toggleApp,
            onBlockSeveral = { showBlockSeveral = true },
            listState = listState,
        )
    }
}

/** The search field and, once loaded, the list: top section, apps with rules, other apps. */
@Composable
fun AppListContent(
    state: AppListUiState,
    onSearchQueryChange: (String) -> Unit,
    padding: PaddingValues,
    onToggleAllApps: (AllAppsRuleItem) -> Unit,
    onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    onToggleGroup: (GroupRow) -> Unit,
    onOpenGroup: (GroupRow) -> Unit,
    onNavigateToAppConfig: (String) -> Unit,
    onToggleApp: (AppRow) -> Unit,
    onBlockSeveral: () -> Unit,
    listState: LazyListState,
) {
    // The Scaffold padding keeps the search field and list clear of the top bar.
    Column(Modifier.fillMaxSize().padding(padding)) {
        // The search field is always shown, even while loading.
        OutlinedTextField(
            value = state.searchQuery,
            onValueChange = onSearchQueryChange,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = { Text("Search apps and groups") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
        )
        // While loading only the search field shows, and typing still updates the query.
        if (state.isLoading) return@Column
        val sections = state.sections
        // Row order is fixed: Top always comes first, then each header followed by its apps. A
        // header is added only when its section is non-empty.
        val rows = buildList {
            // Example: with two apps with rules and no other apps, the rows are Top, the "Apps
            // with rules" header, then two App rows.
            add(ManageAppsRow.Top)
            if (sections.appsWithRules.isNotEmpty()) {
                add(ManageAppsRow.Header(key = "header_with_rules", title = "Apps with rules"))
                sections.appsWithRules.forEach { add(ManageAppsRow.App(it)) }
            }
            if (sections.otherApps.isNotEmpty()) {
                // This header's title comes from the sections, unlike the fixed one above.
                add(ManageAppsRow.Header(key = "header_other_apps", title = sections.otherAppsTitle))
                sections.otherApps.forEach { add(ManageAppsRow.App(it)) }
            }
        }
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            // Each row's key keeps scroll position and item state attached to the same row when a
            // search removes rows.
            items(rows, key = { it.key }) { row ->
                when (row) {
                    // Top is a single lazy item holding every all-apps rule and group, so those
                    // are not composed lazily one by one.
                    ManageAppsRow.Top -> TopSection(
                        sections.allApps,
                        sections.groups,
                        sections.showNewGroup,
                        onToggleAllApps,
                        onOpenAllAppsRule,
                        onToggleGroup,
                        onOpenGroup,
                        onBlockSeveral,
                    )
                    is ManageAppsRow.Header -> ListSubheader(row.title)
                    is ManageAppsRow.App -> {
                        val appRow = row.app
                        // Tapping the whole row opens the app's config, while the trailing switch
                        // toggles it directly.
                        AppListItem(
                            appRow.appInfo.appName,
                            appRow.appInfo.icon,
                            Modifier.clickable { onNavigateToAppConfig(appRow.appInfo.packageName) },
                            // The summary falls back to coveredBy when it is null, and both may be null.
                            appRow.summary ?: appRow.coveredBy,
                        ) {
                            // The switch passes the whole row and ignores the new checked value;
                            // the view model decides what toggling means.
                            Switch(checked = appRow.isOn, onCheckedChange = { onToggleApp(appRow) })
                        }
                    }
                }
            }
            // Shown only while searching when every section came up empty; Top stays above it.
            if (state.searchQuery.isNotBlank() && sections.allApps.isEmpty() && sections.groups.isEmpty() &&
                sections.appsWithRules.isEmpty() && sections.otherApps.isEmpty()
            ) {
                // Example: a search with no matches shows Top, possibly with just the Block
                // several entry, then this message with the trimmed query.
                item(key = "no_matches") {
                    Text(
                        "No apps or groups match \"${state.searchQuery.trim()}\"",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/** The all-apps rules and the groups, each with its switch, then "Block several apps". */
@Composable
fun TopSection(
    allApps: List<AllAppsRuleItem>,
    groups: List<GroupRow>,
    showNewGroup: Boolean,
    onToggleAllApps: (AllAppsRuleItem) -> Unit,
    onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    onToggleGroup: (GroupRow) -> Unit,
    onOpenGroup: (GroupRow) -> Unit,
    onBlockSeveral: () -> Unit,
) {
    Column {
        // A tap on the row opens the rule, while the switch hands it to onToggleAllApps, which
        // chooses between toggling and editing.
        allApps.forEach { rule ->
            ListItem(
                headlineContent = { Text(rule.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                modifier = Modifier.clickable { onOpenAllAppsRule(rule) },
                supportingContent = { Text(rule.summary, maxLines = 2, overflow = TextOverflow.Ellipsis) },
                leadingContent = { TonalIcon(Icons.Filled.Apps) },
                trailingContent = { Switch(checked = rule.enabled, onCheckedChange = { onToggleAllApps(rule) }) },
            )
        }
        // Group rows use blocking as the switch state, with the same split between tap and switch
        // as the all-apps rows.
        groups.forEach { group ->
            ListItem(
                headlineContent = { Text(group.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                modifier = Modifier.clickable { onOpenGroup(group) },
                supportingContent = { Text(group.summary, maxLines = 2, overflow = TextOverflow.Ellipsis) },
                leadingContent = { TonalIcon(Icons.Filled.Folder) },
                trailingContent = { Switch(checked = group.blocking, onCheckedChange = { onToggleGroup(group) }) },
            )
        }
        // Hidden when showNewGroup is false, which leaves Top empty if there are also no rules or
        // groups.
        if (showNewGroup) {
            ListItem(
                headlineContent = { Text("Block several apps", color = MaterialTheme.colorScheme.primary) },
                modifier = Modifier.clickable(onClick = onBlockSeveral),
                leadingContent = { TonalIcon(Icons.Filled.Add, true) },
                trailingContent = {
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                },
            )
        }
    }
}

/**
 * The heading placed above each app section of the list, in the primary color.
 */
@Composable
fun ListSubheader(title: String) {
    Text(
        title,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** A sheet of what "Block several apps" can make; picking one closes it through [onPick]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockSeveralSheet(onPick: (BlockSeveralOption) -> Unit, onDismiss: () -> Unit) {
    // Dismissing only calls onDismiss; the caller decides whether the sheet stays composed.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // One row per enum entry in declaration order; GROUP gets the folder icon and every other
        // option the apps icon.
        BlockSeveralOption.entries.forEach { option ->
            ListItem(
                headlineContent = { Text(option.title) },
                modifier = Modifier.clickable { onPick(option) },
                supportingContent = { Text(option.subtitle) },
                leadingContent = {
                    TonalIcon(if (option == BlockSeveralOption.GROUP) Icons.Filled.Folder else Icons.Filled.Apps)
                },
                trailingContent = {
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                },
            )
        }
    }
}
