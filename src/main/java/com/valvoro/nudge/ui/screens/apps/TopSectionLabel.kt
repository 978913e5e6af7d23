/*
 * Draws a text line for an all-apps rule row, chosen by arity: 0 shows rule.title, 1 shows
 * rule.summary, and any other value shows rule.title again. In that last case it passes the
 * numeric argument 2, as the summary case does, where arity 0 passes 1.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

class AppListScreenTopSectionTitle(
    val rule: AllAppsRuleItem,
    val arity: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (arity) {
            0 -> {
                // Each branch uses the same skip rule: text is emitted unless the low two bits of
                // changed equal 2 and the composer is skipping.
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g(rule.title, null, 0L, 0L, null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 0, 3120, 120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g(rule.summary, null, 0L, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                        composer, 0, 3120, 120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Every arity other than 0 and 1, including negative values, lands in this branch.
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g(rule.title, null, 0L, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                        composer, 0, 3120, 120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

}
