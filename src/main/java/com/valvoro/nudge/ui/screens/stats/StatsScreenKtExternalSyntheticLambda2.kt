/*
 * Keeps the eight header arguments given at construction and, when invoked with a composer as its
 * first argument, hands those stored values and that composer straight to DayNavigationHeader.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.StringsKt__IndentKt

/** Restarts DayNavigationHeader with the arguments it was first composed with. */
class StatsScreenKtExternalSyntheticLambda2(
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val canGoBack: Boolean,
    @JvmField val canGoForward: Boolean,
    @JvmField val onPrevious: Function0<*>,
    @JvmField val onNext: Function0<*>,
    @JvmField val onToday: Function0<*>,
    @JvmField val modifier: Modifier,
    @Suppress("UNUSED_PARAMETER") changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // A second argument that is not an Int makes this cast throw before anything is composed.
        p2 as Int
        // The incoming second argument is only cast and never forwarded; the flags passed on come
        // from updateChangedFlags(1) instead.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        StringsKt__IndentKt.DayNavigationHeader(
            title, subtitle, canGoBack, canGoForward, onPrevious, onNext, onToday, modifier,
            composer, updateChangedFlags
        )
        return Unit
    }
}
