/*
 * Either fills the stats screen's lazy column or removes one blocklist entry, depending on which
 * public constructor built the instance. Both constructors store six values in positional slots,
 * and invoke casts them back by classId, so the slot order and the type passed to invoke must
 * match the constructor used.
 */
package com.valvoro.nudge.ui.screens.stats

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.ui.screens.nuke.NukeScreenItemsContent
import com.valvoro.nudge.ui.screens.settings.SettingsScreenAction
import com.valvoro.nudge.ui.screens.settings.requestUnlock
import com.valvoro.nudge.ui.widget.TodayWidgetMetricContent
import kotlinx.coroutines.CoroutineScope

/**
 * Either fills the stats screen's lazy column or removes an entry from the blocklist,
 * asking for an unlock first when that weakens the list. classId picks the body.
 */
class StatsScreenDispatchLambda private constructor(
    private val classId: Int,
    private val slot0: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val slot3: Any?,
    private val slot4: Any?,
    private val slot5: Any?,
) : (Any?) -> Any {
    /**
     * Stores the values in slot order and selects the list body, for which invoke expects a
     * LazyListScope.
     */
    constructor(
        viewModel: StatsViewModel,
        state: State<*>,
        context: Context,
        onExportComplete: () -> Unit,
        onImportComplete: () -> Unit,
        onNavigateToAppDetail: (String) -> Unit,
    ) : this(0, viewModel, state, context, onExportComplete, onImportComplete, onNavigateToAppDetail)

    /**
     * Selects the removal body, for which invoke expects a String. listState goes to slot1 and
     * preferences to slot2, the reverse of their parameter order, which matches the casts in
     * invoke.
     */
    constructor(
        scope: CoroutineScope,
        preferences: NudgePreferences,
        listState: State<*>,
        isUnlocked: State<*>,
        entryCopy: State<*>,
        showUnlockPrompt: MutableState<*>,
    ) : this(1, scope, listState, preferences, isUnlocked, entryCopy, showUnlockPrompt)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (classId) {
        0 -> {
            val viewModel = slot0 as StatsViewModel
            val state = slot1 as State<StatsUiState>
            val context = slot2 as Context
            val onExportComplete = slot3 as () -> Unit
            val onImportComplete = slot4 as () -> Unit
            val onNavigateToAppDetail = slot5 as (String) -> Unit
            val content = p1 as LazyListScope
            // Items are added in call order, which sets their order on screen. classId 0 here is
            // the day navigation header.
            content.item(content = StatsScreenItemContent(viewModel, state, 0))
            content.item(content = TodayWidgetMetricContent(context, 11, state))
            content.item(content = StatsScreenStateItemContent(state, 0))
            content.item(content = TodayWidgetMetricContent(onExportComplete, 12, onImportComplete))
            // classIds 2 and 4 are the screen time and nudge effectiveness sections, and each
            // nests its own chart.
            content.item(content = StatsScreenItemContent(state, viewModel, 2))
            content.item(content = StatsScreenItemContent(state, viewModel, 4))
            content.item(content = StatsScreenStateItemContent(state, 15))
            if (state.value.appStats.isNotEmpty()) {
                content.item(content = StatsScreenStateItemContent(state, 16))
                // The list is read once so that the key lambda and the item content index the same
                // list. Keys must be unique, so two stats with the same package name would clash.
                val appStats = state.value.appStats
                content.items(
                    count = appStats.size,
                    key = { index -> appStats[index].packageName },
                    contentType = { null },
                    itemContent = NukeScreenItemsContent(appStats, onNavigateToAppDetail, 1),
                )
            } else {
                // Shown instead of the header item and the per-app rows when appStats is empty.
                content.item(content = StatsScreenStateItemContent(state, 12))
            }
            content.item(content = `ComposableSingletons$StatsScreenKt`.lambda_3)
            Unit
        }
        else -> {
            val scope = slot0 as CoroutineScope
            val listState = slot1 as State<Set<String>>
            val preferences = slot2 as NudgePreferences
            val isUnlocked = slot3 as State<*>
            val entryCopy = slot4 as State<*>
            val showUnlockPrompt = slot5 as MutableState<*>
            val entry = p1 as String
            // The action is built here but not run yet. Below, it is either called directly or
            // handed to requestUnlock.
            val removeEntry = SettingsScreenAction(scope, preferences, entry, 1)
            val current = listState.value
            // isUnlocked must hold a Boolean, or this cast throws.
            val locked = !(isUnlocked.value as Boolean)
            // Example: with {"a", "b"} and entry "a", next is {"b"}, which lacks "a", so a locked
            // list prompts. An entry that is not in the list leaves next equal to current, so
            // removal runs without a prompt.
            val next = current - entry
            // The list without the entry is compared with the current one. The prompt appears only
            // when isUnlocked holds false and this check reports weakening; otherwise the entry is
            // removed at once.
            if (locked && !next.containsAll(current)) {
                requestUnlock(entryCopy, showUnlockPrompt, "Remove a blocked word or site", removeEntry)
            } else {
                removeEntry()
            }
            Unit
        }
    }
}
