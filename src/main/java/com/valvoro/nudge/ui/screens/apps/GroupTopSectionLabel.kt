/*
 * Draws one text line for a group row: arity 0 shows group.title and any other value shows
 * group.summary. The two Text calls differ only in that field and in one numeric argument, 1
 * versus 2.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl

class AppListScreenGroupLabel(
    val group: GroupRow,
    val arity: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (arity) {
            0 -> {
                // The text is drawn unless the low two bits of changed equal 2 while the composer
                // is skipping; for example, 2 during skipping jumps to the group end, while 0
                // draws.
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g(group.title, null, 0L, 0L, null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 0, 3120, 120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g(group.summary, null, 0L, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                        composer, 0, 3120, 120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

}
