/*
 * Captures every argument of HomeContent, including two flag words, so that the runtime can re-run
 * HomeContent with a fresh Composer when its scope restarts. All fields are set once in the
 * constructor and read only in invoke, which passes them in the order HomeContent takes them.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/* compiled from: HomeScreen.kt */
class HomeContentComposable : Function2<Composer, Int, Unit> {
    val activeNuke: NukeSummary
    val lockCard: LockCard
    val onAppClick: Function1<String, Unit>
    val onApplyNukePreset: Function0<Unit>
    val onHiddenAppGroupChange: Function1<String, Unit>
    val onInsightsClick: Function0<Unit>
    val onOpenReachFlow: Function0<Unit>
    val onSetupReach: Function0<Unit>
    val onSettingsClick: Function0<Unit>
    val onStatsClick: Function0<Unit>
    val onUpgradeClick: Function0<Unit>
    /**
     * First flag word given to HomeContent; invoke sets its lowest bit before passing it on.
     */
    val changed: Int
    /**
     * Second flag word, passed through updateChangedFlags without any extra bit.
     */
    val changed1: Int
    val uiState: HomeUiState

    constructor(
        uiState: HomeUiState,
        activeNuke: NukeSummary,
        lockCard: LockCard,
        onUpgradeClick: Function0<Unit>,
        onSettingsClick: Function0<Unit>,
        onOpenReachFlow: Function0<Unit>,
        onSetupReach: Function0<Unit>,
        onStatsClick: Function0<Unit>,
        onInsightsClick: Function0<Unit>,
        onAppClick: Function1<String, Unit>,
        onApplyNukePreset: Function0<Unit>,
        onHiddenAppGroupChange: Function1<String, Unit>,
        changed: Int,
        changed1: Int
    ) {
        this.uiState = uiState
        this.activeNuke = activeNuke
        this.lockCard = lockCard
        this.onUpgradeClick = onUpgradeClick
        this.onSettingsClick = onSettingsClick
        this.onOpenReachFlow = onOpenReachFlow
        this.onSetupReach = onSetupReach
        this.onStatsClick = onStatsClick
        this.onInsightsClick = onInsightsClick
        this.onAppClick = onAppClick
        this.onApplyNukePreset = onApplyNukePreset
        this.onHiddenAppGroupChange = onHiddenAppGroupChange
        this.changed = changed
        this.changed1 = changed1
    }

    /**
     * The changed argument is ignored, and the flags come from the values stored at construction.
     * A restart therefore repeats what the first call passed, except that the lowest bit of the
     * first word is forced on; for example, a stored 0 reaches HomeContent as
     * updateChangedFlags(1).
     */
    override fun invoke(composer: Composer, changed: Int) {
        HomeContent(uiState, activeNuke, lockCard, onUpgradeClick, onSettingsClick, onOpenReachFlow, onSetupReach, onStatsClick, onInsightsClick, onAppClick, onApplyNukePreset, onHiddenAppGroupChange, composer, updateChangedFlags(this.changed or 1), updateChangedFlags(this.changed1))
    }
}
