/*
 * Holds the arguments of one of four composables so that the runtime can call that composable
 * again with a new Composer when its scope restarts. A constructor fixes classId and fills five
 * untyped fields. invoke switches on classId, casts each field back to the type that composable
 * expects, and calls it. The field names fit only the week card; the other branches reuse the same
 * slots for unrelated values.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.valvoro.nudge.ui.components.rule.CompactDayChip
import com.valvoro.nudge.ui.pip.PipEscapeContent
import com.valvoro.nudge.ui.screens.nuke.NukeKeyCard
import com.valvoro.nudge.ui.screens.nuke.NukeUiState

/* compiled from: HomeScreen.kt */
class HomeCardComposable : Function2<Composer, Int, Unit> {
    // Selects which composable this shared lambda restarts.
    val classId: Int
    val modifier: Any
    val onActionClick: Function0<Unit>
    val urgencyHigh: Boolean
    val weekData: Any
    val weekOverWeek: Any

    constructor(weekData: HomeCharts, weekOverWeek: String, urgencyHigh: Boolean, onActionClick: Function0<Unit>, modifier: Modifier, changed: Int) {
        this.classId = 0
        this.weekData = weekData
        this.weekOverWeek = weekOverWeek
        this.urgencyHigh = urgencyHigh
        this.onActionClick = onActionClick
        this.modifier = modifier
    }

    /**
     * Key-card form: classId 3 falls to the else branch, and here weekOverWeek and modifier hold
     * callbacks rather than text or a Modifier.
     */
    constructor(weekData: NukeUiState, urgencyHigh: Boolean, onActionClick: Function0<Unit>, weekOverWeek: Function0<Unit>, modifier: Function0<Unit>, changed: Int) {
        this.classId = 3
        this.weekData = weekData
        this.urgencyHigh = urgencyHigh
        this.onActionClick = onActionClick
        this.weekOverWeek = weekOverWeek
        this.modifier = modifier
    }

    /**
     * Caller-chosen classId, which only works for 1 and 2: branch 0 and the else branch cast
     * weekData, a String here, to HomeCharts or NukeUiState, and that cast would throw
     * ClassCastException.
     */
    constructor(weekOverWeek: String, weekData: String, urgencyHigh: Boolean, onActionClick: Function0<Unit>, modifier: Any, changed: Int, classId: Int) {
        this.classId = classId
        this.weekOverWeek = weekOverWeek
        this.weekData = weekData
        this.urgencyHigh = urgencyHigh
        this.onActionClick = onActionClick
        this.modifier = modifier
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Each branch's casts must match what the constructor stored for that id. For example,
        // with id 2 modifier is cast to Function0<Unit>, so a stored Modifier would throw.
        when (classId) {
            0 -> WeekAtAGlanceCard(weekData as HomeCharts, weekOverWeek as String, urgencyHigh, onActionClick, modifier as Modifier, composer, updateChangedFlags(1))
            1 -> CompactDayChip(weekOverWeek as String, weekData as String, urgencyHigh, onActionClick, modifier as Modifier, composer, updateChangedFlags(1))
            2 -> PipEscapeContent(weekOverWeek as String, weekData as String, urgencyHigh, onActionClick, modifier as Function0<Unit>, composer, updateChangedFlags(1))
            else -> NukeKeyCard(weekData as NukeUiState, urgencyHigh, onActionClick, weekOverWeek as Function0<Unit>, modifier as Function0<Unit>, composer, updateChangedFlags(49))
        }
    }
}
