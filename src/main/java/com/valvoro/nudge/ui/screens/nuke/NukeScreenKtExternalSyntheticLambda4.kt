/*
 * Runs a two-argument callback selected by classId over the two captured values, first and second.
 * Case 7 treats the first invoke argument as a String and launches a settings coroutine with it
 * and the captured preferences. Every other case casts that argument to ComposerImpl. It then
 * calls one composable with the two captured values, that composer and a flags value from
 * updateChangedFlags. The composables include the nuke screen, a disclosure dialog, sheets, list
 * rows and the stats screens and cards. All cases return Unit.
 */
package com.valvoro.nudge.ui.screens.nuke

import android.graphics.drawable.Drawable

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.ui.components.TonalIconKt
import com.valvoro.nudge.ui.redirect.RedirectAppBubbleKt
import com.valvoro.nudge.ui.screens.allapps.AllowedAppRow
import com.valvoro.nudge.ui.screens.groups.GroupMemberRow
import com.valvoro.nudge.ui.screens.settings.`SettingsScreenKt$SettingsScreen$7$1$8$1$1`
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.AppUsageStat
import com.valvoro.nudge.ui.screens.stats.InterventionsScreenKt
import com.valvoro.nudge.ui.screens.stats.InterventionsUiState
import com.valvoro.nudge.ui.screens.stats.InterventionsViewModel
import com.valvoro.nudge.ui.screens.stats.WillpowerAppRow
import com.valvoro.nudge.ui.screens.stats.WillpowerInsights
import com.valvoro.nudge.ui.screens.stats.WillpowerUiState
import com.valvoro.nudge.ui.screens.stats.WillpowerViewModel

import kotlin.ExceptionsKt
import kotlin.ResultKt
import kotlin.TuplesKt
import kotlin.collections.CollectionsKt__CollectionsKt
import kotlin.io.CloseableKt
import kotlin.text.StringsKt__IndentKt

import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

import okio._SegmentedByteString

/**
 * first and second must match the types the chosen case casts to. classId values outside 0–15
 * select the AppResistanceRow case.
 */
class NukeScreenKtExternalSyntheticLambda4(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    // Not used.
    flags: Int,
    @JvmField val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Puts function1 in first and function in second with classId 1, so case 1 calls
     * AccessibilityDisclosureDialog(function, function1) in this parameter order.
     */
    constructor(function: Function0<*>, function1: Function0<*>, flags: Int) :
        this(function1, function, flags, 1)

    /**
     * Fixes classId at 7, so the result expects a String, not a composer, as its first invoke
     * argument.
     */
    constructor(scope: ContextScope, preferences: NudgePreferences) :
        this(scope, preferences, 0, 7)

    // classId selects which captured lambda body runs.
    override fun invoke(input: Any?, extra: Any?): Any? {
        // Every case except 7 casts input to ComposerImpl, so invoking those cases with anything
        // else throws at the cast.
        when (classId) {
            0 -> {
                val model = first as NukeViewModel
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                // The captured model and callback go to NukeScreen unchanged, with the composer
                // taken from input.
                ExceptionsKt.NukeScreen(model, function, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                val function = second as Function0<*>
                val function1 = first as Function0<*>
                val impl = input as ComposerImpl
                // This case alone passes 49, not 1, to updateChangedFlags.
                TonalIconKt.AccessibilityDisclosureDialog(
                    function, function1, impl,
                    AnchoredGroupPath.updateChangedFlags(49),
                )
            }
            2 -> {
                val drawable = first as Drawable
                val s = second as String
                val impl = input as ComposerImpl
                RedirectAppBubbleKt.AppBubble(drawable, s, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            3 -> {
                val list = first as List<*>
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                // The captured list is passed as it stands, and the callback comes from second.
                CloseableKt.AlwaysAllowedSheet(list, function, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            4 -> {
                val row = first as AllowedAppRow
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                CloseableKt.AllowedAppItem(row, function, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            5 -> {
                val function = first as Function1<*, *>
                val function1 = second as Function0<*>
                val impl = input as ComposerImpl
                _SegmentedByteString.BlockSeveralSheet(
                    function, function1, impl,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
            }
            6 -> {
                val row = first as GroupMemberRow
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                TuplesKt.MemberRow(row, function, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            7 -> {
                val scope = first as ContextScope
                val preferences = second as NudgePreferences
                val s = input as String
                // The text from input goes to the settings coroutine with the preferences. The
                // launch is not awaited, so Unit returns without waiting for it.
                scope.launch(block = `SettingsScreenKt$SettingsScreen$7$1$8$1$1`(preferences, s, null, 0))
            }
            8 -> {
                val model = first as AppDetailViewModel
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                // AppDetailScreen receives the detail view model and the callback in captured
                // order.
                CollectionsKt__CollectionsKt.AppDetailScreen(
                    model, function, impl,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
            }
            9 -> {
                val model = first as InterventionsViewModel
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                InterventionsScreenKt.InterventionsScreen(
                    model, function, impl,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
            }
            10 -> {
                val state = first as InterventionsUiState
                // Cases 10, 11 and 13 to 16 expect a Modifier in second, so a callback captured
                // there fails the cast.
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                InterventionsScreenKt.HeroTotalsCard(state, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            11 -> {
                val stat = first as AppUsageStat
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                StringsKt__IndentKt.UsageBar(stat, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            12 -> {
                val model = first as WillpowerViewModel
                val function = second as Function0<*>
                val impl = input as ComposerImpl
                // Cases 12 to 16 all call into ResultKt: the willpower screen, then its hero,
                // leaderboard, time-reclaimed and per-app row sections.
                ResultKt.WillpowerScreen(model, function, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            13 -> {
                val insights = first as WillpowerInsights
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                ResultKt.WillpowerHero(insights, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            14 -> {
                val list = first as List<*>
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                ResultKt.ResistanceLeaderboardSection(list, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            15 -> {
                val state = first as WillpowerUiState
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                ResultKt.TimeReclaimedSection(state, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
            else -> {
                // Reached by classId 16 or any other value not handled above, and renders one
                // willpower app row.
                val row = first as WillpowerAppRow
                val modifier = second as Modifier
                val impl = input as ComposerImpl
                ResultKt.AppResistanceRow(row, modifier, impl, AnchoredGroupPath.updateChangedFlags(1))
            }
        }
        return Unit
    }
}
