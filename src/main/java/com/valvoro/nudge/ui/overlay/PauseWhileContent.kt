/*
 * Wraps a ComposableLambda as a plain (Composer, Int) function that either skips its group or runs
 * the content.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

// Invokes the wrapped composable content, skipping when nothing changed.
internal class PauseWhileContent(private val content: ComposableLambda) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the low two bits of changed equal 2 and the composer allows skipping.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The content always gets 0 as its changed value.
            content.invoke(composer, 0)
        }
    }
}
