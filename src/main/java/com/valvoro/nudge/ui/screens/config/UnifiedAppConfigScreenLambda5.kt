/*
 * Keeps state and content so that a later invocation reruns the section with those same arguments
 * and the composer passed in at that time.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recomposition callback that redraws ScheduledFeatureOverridesSection with the captured state. */
internal class UnifiedAppConfigScreenLambda5(
    private val state: UnifiedAppConfigState,
    private val content: (Any?, Any?) -> Unit,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // Either classId takes this same call, and the incoming changed value is ignored in
            // favor of updateChangedFlags(1).
            0 -> ScheduledFeatureOverridesSection(state, content, composer, updateChangedFlags(1))
            else -> ScheduledFeatureOverridesSection(state, content, composer, updateChangedFlags(1))
        }
    }
}
