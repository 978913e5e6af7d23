/*
 * Holds the arguments for one of six composables (a stat card, an app picker sheet, the app list,
 * the settings and stats screens, and an insight card) so that the runtime can re-call it with a
 * new Composer when its scope restarts. A constructor sets classId and five untyped fields, and
 * invoke casts them to the chosen composable's parameter types. The field names fit only the
 * cards; the screens receive view models and callbacks through the same slots.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.ui.redirect.RedirectAppPickerSheet
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.ui.screens.apps.AppListScreen
import com.valvoro.nudge.ui.screens.apps.AppListViewModel
import com.valvoro.nudge.ui.screens.settings.SettingsScreen
import com.valvoro.nudge.ui.screens.stats.InsightEntryCard
import com.valvoro.nudge.ui.screens.stats.StatsScreen
import com.valvoro.nudge.ui.screens.stats.StatsViewModel

/* compiled from: HomeScreen.kt */
class HomeSectionComposable : Function2<Composer, Int, Unit> {
    // Selects which composable this shared lambda restarts.
    val classId: Int
    val accentIcon: Any
    val modifier: Any
    val onActionClick: Any
    val stat: Any
    val subStat: Any

    /**
     * Insight-card form: classId 5 reaches the else branch, and InsightEntryCard takes
     * onActionClick before modifier, unlike StatCard.
     */
    constructor(accentIcon: ImageVector, stat: String, subStat: String, onActionClick: Function0<Unit>, modifier: Modifier, changed: Int) {
        this.classId = 5
        this.accentIcon = accentIcon
        this.stat = stat
        this.subStat = subStat
        this.onActionClick = onActionClick
        this.modifier = modifier
    }

    /**
     * Generic form for ids 0 to 4: the stored values must match that branch's casts. For example,
     * for id 3 modifier must be a BackupViewModel and onActionClick a
     * RedirectAppSettingsViewModel.
     */
    constructor(accentIcon: Any, stat: Any, subStat: Any, modifier: Any, onActionClick: Any, changed: Int, classId: Int) {
        this.classId = classId
        this.accentIcon = accentIcon
        this.stat = stat
        this.subStat = subStat
        this.modifier = modifier
        this.onActionClick = onActionClick
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // Here onActionClick holds a TileAction, not a callback.
            0 -> StatCard(accentIcon as ImageVector, stat as String, subStat as String, modifier as Modifier, onActionClick as TileAction, composer, updateChangedFlags(49))
            // This cast only checks that accentIcon is a List; the element type is not verified at
            // runtime.
            1 -> RedirectAppPickerSheet(accentIcon as List<Nothing>, stat as String, subStat as Function1<String, Unit>, modifier as Function0<Unit>, onActionClick as Function0<Unit>, composer, updateChangedFlags(1))
            2 -> AppListScreen(accentIcon as AppListViewModel, stat as Function0<Unit>, subStat as Function1<String, Unit>, modifier as Function1<String, Unit>, onActionClick as Function1<String, Unit>, composer, updateChangedFlags(1))
            // Three slots carry callbacks and the last two carry view models, so this branch
            // depends on the generic constructor getting that order right.
            3 -> SettingsScreen(accentIcon as Function0<Unit>, stat as Function0<Unit>, subStat as Function0<Unit>, modifier as BackupViewModel, onActionClick as RedirectAppSettingsViewModel, composer, updateChangedFlags(1))
            4 -> StatsScreen(accentIcon as StatsViewModel, stat as Function0<Unit>, subStat as Function1<String, Unit>, modifier as Function0<Unit>, onActionClick as Function0<Unit>, composer, updateChangedFlags(1))
            else -> InsightEntryCard(accentIcon as ImageVector, stat as String, subStat as String, onActionClick as Function0<Unit>, modifier as Modifier, composer, updateChangedFlags(433))
        }
    }
}
