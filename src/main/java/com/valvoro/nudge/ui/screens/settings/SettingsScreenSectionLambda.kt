/*
 * Serves one-argument settings callbacks in two shapes chosen by the constructor. Variants 0 to 3
 * take a switch's Boolean and pass it to applyLockedToggle, together with a matching LockedToggle
 * and a preference write that has not been run yet. Variant 4 fills a lazy list for the redirect
 * app picker. The four item fields mean different things in each shape and are cast back in
 * invoke. The constructor used must therefore match classId, and the second constructor needs i
 * between 0 and 3 for its casts to hold.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.datastore.core.`SimpleActor$1`
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.lock.LockedToggle
import com.valvoro.nudge.ui.redirect.`ComposableSingletons$RedirectAppPickerSheetKt`
import com.valvoro.nudge.ui.redirect.`RedirectAppPickerSheetKt$RedirectAppPickerSheet$1$invoke$lambda$12$lambda$11$lambda$10$$inlined$items$default$4`
import kotlinx.coroutines.`CoroutineDispatcher$Key$$ExternalSyntheticLambda0`
import kotlinx.coroutines.internal.ContextScope

class SettingsScreenSectionLambda : Function1<Any?, Unit> {
    /**
     * Picks the branch in invoke. The list constructor always sets it to 4.
     */
    private val classId: Int
    /**
     * Holds the preferences for variants 0 to 3, or the app list for variant 4.
     */
    private val item1: Any?
    private val scope: ContextScope
    /**
     * Holds the first Boolean state for the toggle variants, or the SheetState for the picker.
     */
    private val item2: Any?
    private val item3: Any?
    private val item4: Any?

    constructor(list: List<*>, scope: ContextScope, state: SheetState, function: (String) -> Unit, s: String) {
        this.classId = 4
        this.item1 = list
        this.scope = scope
        this.item2 = state
        this.item3 = function
        this.item4 = s
    }

    /**
     * i is stored as classId unchecked, so any value other than 0 to 3 reaches the picker branch
     * and fails its List cast.
     */
    constructor(scope: ContextScope, preferences: NudgePreferences, state: State<Boolean>, state2: State<Boolean>, state3: MutableState<String?>, i: Int) {
        this.classId = i
        this.scope = scope
        this.item1 = preferences
        this.item2 = state
        this.item3 = state2
        this.item4 = state3
    }

    /**
     * p1 must be a Boolean for variants 0 to 3 and a LazyListIntervalContent for variant 4. Any
     * other type throws ClassCastException at the cast.
     */
    override fun invoke(p1: Any?) {
        when (this.classId) {
            0 -> {
                p1 as Boolean
                // The write is built here but not run, so whether it runs is left to
                // applyLockedToggle. The pairings are STRICT_MODE to write variant 2,
                // CONTENT_FILTER to 3, CONTENT_FILTER_STRICT_KEYWORDS to 0, and EMERGENCY_PASS to
                // 1.
                applyLockedToggle(this.item2 as State<Boolean>, this.item3 as State<Boolean>, this.item4 as MutableState<String?>, LockedToggle.STRICT_MODE, p1,
                    SettingsScreenToggleLambda(this.scope, this.item1 as NudgePreferences, p1, 2))
            }
            1 -> {
                p1 as Boolean
                applyLockedToggle(this.item2 as State<Boolean>, this.item3 as State<Boolean>, this.item4 as MutableState<String?>, LockedToggle.CONTENT_FILTER, p1,
                    SettingsScreenToggleLambda(this.scope, this.item1 as NudgePreferences, p1, 3))
            }
            2 -> {
                p1 as Boolean
                applyLockedToggle(this.item2 as State<Boolean>, this.item3 as State<Boolean>, this.item4 as MutableState<String?>, LockedToggle.CONTENT_FILTER_STRICT_KEYWORDS, p1,
                    SettingsScreenToggleLambda(this.scope, this.item1 as NudgePreferences, p1, 0))
            }
            3 -> {
                p1 as Boolean
                applyLockedToggle(this.item2 as State<Boolean>, this.item3 as State<Boolean>, this.item4 as MutableState<String?>, LockedToggle.EMERGENCY_PASS, p1,
                    SettingsScreenToggleLambda(this.scope, this.item1 as NudgePreferences, p1, 1))
            }
            else -> {
                // Fills the redirect app picker list, followed by its trailing item
                val list = this.item1 as List<*>
                val state = this.item2 as SheetState
                val function = this.item3 as (String) -> Unit
                val s = this.item4 as String
                val content = p1 as LazyListIntervalContent
                val keySelector = `CoroutineDispatcher$Key$$ExternalSyntheticLambda0`(7)
                val count = list.size
                // The key selector and the list are wrapped together as the key argument of the
                // items call.
                val key = `SimpleActor$1`(keySelector, 23, list)
                val contentType = `GlobalSnapshot$1$1$1`(3, list)
                // Each row's content captures the list, scope, sheet state, callback and string.
                val itemContent = `RedirectAppPickerSheetKt$RedirectAppPickerSheet$1$invoke$lambda$12$lambda$11$lambda$10$$inlined$items$default$4`(list,
                    this.scope, state, function, s)
                // Adds one row per list entry, so an empty list adds no rows.
                content.items(count, key, contentType, ComposableLambdaImpl(-632812321, itemContent, true))
                // The extra unkeyed item is added after the rows, including when the list is
                // empty.
                content.item(null, null, `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_5)
            }
        }
    }
}
