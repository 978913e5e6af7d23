/*
 * Draws a single line of text inside a button's RowScope, as a composable lambda taking the scope,
 * a composer and changed flags. classId 0 styles the text with the theme's titleMedium, and any
 * other value uses the Text defaults. The scope argument is cast but not used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.TextStyle

/**
 * Shared implementation of button contents showing [text], selected by [classId]:
 * a filled button's label in the title style (0) or a text button's label (1).
 */
class LeaveButtonLambda1(
    @JvmField val text: String,
    @JvmField val classId: Int
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (classId) {
            0 -> {
                val scope = first as RowScope
                val composer = second as ComposerImpl
                val changed = (third as Number).toInt()
                // Skips only when the composer allows it and the flags have the 16 bit set and the
                // 1 bit clear. Changed 16 can skip, while 17 or 0 always draws.
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Read through the composer so the text picks up the current theme's
                    // typography.
                    val titleMedium: TextStyle = composer.consume(LocalTypography).titleMedium
                    Text__4IGK_g(text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, titleMedium, composer, 0, 0, 65534)
                }
                return Unit
            }
            else -> {
                val scope = first as RowScope
                val composer = second as ComposerImpl
                val changed = (third as Number).toInt()
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text__4IGK_g(text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
                return Unit
            }
        }
    }
}
