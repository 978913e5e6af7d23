/*
 * Stores a count, a total, a modifier and a label, plus a variant set by whichever constructor
 * ran. When invoked with a composer, it forwards those values to SelectedDayNudgeRow for variant 0
 * or to WalkAwayRing otherwise.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.StringsKt__IndentKt
import okio._SegmentedByteString

/** Restarts either SelectedDayNudgeRow (variant 0) or WalkAwayRing (variant 1). */
@Suppress("UNUSED_PARAMETER")
class StatsScreenKtExternalSyntheticLambda5 : Function2<Any?, Any?, Any?> {
    /**
     * Both constructors take the same value types, so the variant depends only on argument order:
     * String first gives 0, String last gives 1.
     */
    @JvmField val variant: Int
    @JvmField val count: Int
    @JvmField val total: Int
    @JvmField val modifier: Modifier
    @JvmField val label: String

    constructor(count: Int, total: Int, modifier: Modifier, label: String, changed: Int) {
        variant = 1
        this.count = count
        this.total = total
        this.modifier = modifier
        this.label = label
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any variant other than 0 takes the else branch, and each branch passes its own fixed
        // value to updateChangedFlags.
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                p2 as Int
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                StringsKt__IndentKt.SelectedDayNudgeRow(count, total, updateChangedFlags, composer, modifier, label)
            }
            else -> {
                val composer = p1 as ComposerImpl
                p2 as Int
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(3073)
                _SegmentedByteString.WalkAwayRing(count, total, updateChangedFlags, composer, modifier, label)
            }
        }
        return Unit
    }

    constructor(label: String, count: Int, total: Int, modifier: Modifier, changed: Int) {
        variant = 0
        this.label = label
        this.count = count
        this.total = total
        this.modifier = modifier
    }
}
