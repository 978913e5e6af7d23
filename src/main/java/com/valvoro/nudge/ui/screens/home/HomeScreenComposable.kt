/*
 * Keeps the view model and the eight navigation callbacks of HomeScreen so that the runtime can
 * call HomeScreen again with a new Composer when its scope restarts. invoke forwards them in
 * declaration order with a fixed flag value.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/* compiled from: HomeScreen.kt */
class HomeScreenComposable : Function2<Composer, Int, Unit> {
    val onNavigateToAppList: Function0<Unit>
    val onNavigateToAppSettings: Function1<String, Unit>
    val onNavigateToAwareness: Function0<Unit>
    val onNavigateToInsights: Function0<Unit>
    val onNavigateToPipEscape: Function0<Unit>
    val onNavigateToRules: Function1<String, Unit>
    val onNavigateToSettings: Function0<Unit>
    val onNavigateToStats: Function0<Unit>
    /**
     * The same view model reference is passed on every restart, so HomeScreen keeps reading one
     * instance across recompositions.
     */
    val viewModel: HomeViewModel

    /**
     * The changed argument is accepted but not stored; invoke supplies its own flag value instead.
     */
    constructor(
        viewModel: HomeViewModel,
        onNavigateToPipEscape: Function0<Unit>,
        onNavigateToStats: Function0<Unit>,
        onNavigateToAwareness: Function0<Unit>,
        onNavigateToInsights: Function0<Unit>,
        onNavigateToSettings: Function0<Unit>,
        onNavigateToRules: Function1<String, Unit>,
        onNavigateToAppList: Function0<Unit>,
        onNavigateToAppSettings: Function1<String, Unit>,
        changed: Int
    ) {
        this.viewModel = viewModel
        this.onNavigateToPipEscape = onNavigateToPipEscape
        this.onNavigateToStats = onNavigateToStats
        this.onNavigateToAwareness = onNavigateToAwareness
        this.onNavigateToInsights = onNavigateToInsights
        this.onNavigateToSettings = onNavigateToSettings
        this.onNavigateToRules = onNavigateToRules
        this.onNavigateToAppList = onNavigateToAppList
        this.onNavigateToAppSettings = onNavigateToAppSettings
    }

    /**
     * Six of the callbacks share the Function0<Unit> type and two share Function1<String, Unit>.
     * Swapping two of them here would still compile but would wire the wrong navigation target.
     */
    override fun invoke(composer: Composer, changed: Int) {
        HomeScreen(viewModel, onNavigateToPipEscape, onNavigateToStats, onNavigateToAwareness, onNavigateToInsights, onNavigateToSettings, onNavigateToRules, onNavigateToAppList, onNavigateToAppSettings, composer, updateChangedFlags(1))
    }
}
