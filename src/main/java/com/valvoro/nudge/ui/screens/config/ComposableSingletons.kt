/*
 * Holds fixed pieces of Compose content as shared singletons: a back-arrow icon, the text labels
 * Save, Cancel, Remove and Remove All Rules, a domains label, a fixed domain-list text, a
 * confirmation question, and an info button driven by a tip string. Each piece is a private object
 * implementing Function2 or Function3 over the composer and an integer of change flags. Each piece
 * is wrapped exactly once in a ComposableLambdaImpl published through a @JvmField, so every caller
 * reuses the same instance. Every invoke first tests the flags and composer.skipping, returns
 * after skipToGroupEnd when nothing changed, and otherwise emits one Icon, Text or InfoButton
 * call.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.room.RoomDatabaseKt
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.math.MathKt

object ComposableSingletons {

    object UnifiedAppConfigScreenKt {

        /**
         * Takes no parameters of its own, so only the incoming change flags and the composer's
         * skip state decide whether it runs.
         */
        private object BackIconLambda : Function2<ComposerImpl, Int, Unit> {
            override fun invoke(composer: ComposerImpl, changed: Int) {
                // When the flags show no input changed and the composer is in skipping mode,
                // skipToGroupEnd keeps the previous output; every other block repeats this check
                // with its own mask.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                IconKt.Icon_ww6aTOc(RoomDatabaseKt.getArrowBack(), "Back", null, 0L, composer, 48, 12)
            }
        }

        @JvmField
        val lambda_1 = ComposableLambdaImpl(-78091725, BackIconLambda, false)

        /**
         * Row content with a RowScope receiver; the receiver is not used, and only the label text
         * is emitted.
         */
        private object SaveButtonLambda : Function3<RowScope, ComposerImpl, Int, Unit> {
            override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("Save", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_2 = ComposableLambdaImpl(-1161335774, SaveButtonLambda, false)

        private object DomainsLabelLambda : Function2<ComposerImpl, Int, Unit> {
            override fun invoke(composer: ComposerImpl, changed: Int) {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("Domains (comma-separated)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_3 = ComposableLambdaImpl(-2139320387, DomainsLabelLambda, false)

        private object InstagramLabelLambda : Function2<ComposerImpl, Int, Unit> {
            override fun invoke(composer: ComposerImpl, changed: Int) {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("instagram.com, www.instagram.com", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_4 = ComposableLambdaImpl(1740599324, InstagramLabelLambda, false)

        /**
         * The only block with a real parameter: the tip string is forwarded to MathKt.InfoButton,
         * so whether it skips also depends on whether tip changed.
         */
        private object InfoButtonLambda : Function3<String, ComposerImpl, Int, Unit> {
            override fun invoke(tip: String, composer: ComposerImpl, changed: Int) {
                var cursor = composer
                val bitmap: Int
                // If the caller's flags leave tip's state open, composer.changed(tip) decides: it
                // sets 4 when tip differs from the last composition and 2 when it is equal.
                if ((changed and 6) == 0) {
                    bitmap = changed or (if (composer.changed(tip)) 4 else 2)
                } else {
                    bitmap = changed
                }
                // Example: changed = 16 with tip unchanged gives bitmap 18, which passes this
                // check and skips while the composer is skipping; with tip changed, bitmap is 20,
                // masks to 16, and the content runs.
                if ((bitmap and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Only tip's flag bits are forwarded; bitmap 20 passes 4, so InfoButton receives
                // the same change state for tip that was worked out above.
                MathKt.InfoButton(tip, cursor, bitmap and 0x0E)
            }
        }

        @JvmField
        val lambda_5 = ComposableLambdaImpl(98082255, InfoButtonLambda, false)

        private object RemoveAllRulesButtonLambda : Function3<RowScope, ComposerImpl, Int, Unit> {
            override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("Remove All Rules", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_6 = ComposableLambdaImpl(-1883852763, RemoveAllRulesButtonLambda, false)

        private object RemoveButtonLambda : Function3<RowScope, ComposerImpl, Int, Unit> {
            override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Reads the current ColorScheme from the composition and colours this label with
                // its error colour, where the other labels pass 0L for colour.
                val errorColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
                TextKt.Text__4IGK_g("Remove", null, errorColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
            }
        }

        @JvmField
        val lambda_7 = ComposableLambdaImpl(1827051614, RemoveButtonLambda, false)

        private object CancelButtonLambda : Function3<RowScope, ComposerImpl, Int, Unit> {
            override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_8 = ComposableLambdaImpl(1950333280, CancelButtonLambda, false)

        private object RemoveAllRulesQuestionLambda : Function2<ComposerImpl, Int, Unit> {
            override fun invoke(composer: ComposerImpl, changed: Int) {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                TextKt.Text__4IGK_g("Remove all rules?", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            }
        }

        @JvmField
        val lambda_9 = ComposableLambdaImpl(-223070107, RemoveAllRulesQuestionLambda, false)
    }
}
