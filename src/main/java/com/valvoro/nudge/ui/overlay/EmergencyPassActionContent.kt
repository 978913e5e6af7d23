/*
 * Renders a row's content as one centered line of small text reporting the used daily pass and the
 * time until the next one, formatted from nextPassMs.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.style.TextAlign

class EmergencyPassActionContent(private val nextPassMs: Long) :
    (RowScope, ComposerImpl, Int) -> Unit {
    override fun invoke(
        rowScope: RowScope,
        composer: ComposerImpl,
        changed: Int
    ) {
        // With changed = 0x10 the mask gives 0x10, so a skipping composer keeps the old text. With
        // 0x11 the mask gives 0x11, so the text is emitted again.
        if (changed and 0x11 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Text(
                text = "Daily pass used · next in ${formatDuration(nextPassMs)}",
                style = composer.consume(LocalTypography).bodySmall,
                textAlign = TextAlign.Center
            )
        }
    }
}
