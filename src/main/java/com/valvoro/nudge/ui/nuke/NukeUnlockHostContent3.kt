/*
 * Renders one of thirty small composable pieces chosen by classId, and each one wires the same
 * onCancel callback as its click handler. The pieces are text buttons, icon buttons, one text
 * button tinted with the theme's error color, and top app bars. Each top-bar case builds its bar
 * from a title lambda plus a nested instance of this class carrying the matching icon-button
 * classId, so onCancel passes from the bar down to that icon button. Every case starts with the
 * same skip test, and the button labels and icons come from other screens' singleton lambda
 * holders.
 */
package com.valvoro.nudge.ui.nuke

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import com.valvoro.nudge.ui.components.`ComposableSingletons$AccessibilityDisclosureDialogKt`
import com.valvoro.nudge.ui.components.`ComposableSingletons$AppPickerKt`
import com.valvoro.nudge.ui.components.`ComposableSingletons$ChallengeDialogKt`
import com.valvoro.nudge.ui.components.`ComposableSingletons$CustomTimeDialogKt`
import com.valvoro.nudge.ui.components.rule.`ComposableSingletons$WhenSectionKt`
import com.valvoro.nudge.ui.screens.allapps.`ComposableSingletons$AllAppsEditorRowsKt`
import com.valvoro.nudge.ui.screens.apps.`ComposableSingletons$AppListScreenKt`
import com.valvoro.nudge.ui.screens.config.`ComposableSingletons$UnifiedAppConfigScreenKt`
import com.valvoro.nudge.ui.screens.nuke.`ComposableSingletons$NukeProfileComponentsKt`
import com.valvoro.nudge.ui.screens.nuke.`ComposableSingletons$NukeScreenKt`
import com.valvoro.nudge.ui.screens.settings.`ComposableSingletons$GrayscaleGuideScreenKt`
import com.valvoro.nudge.ui.screens.settings.`ComposableSingletons$MessagesEditorScreenKt`
import com.valvoro.nudge.ui.screens.settings.`ComposableSingletons$SettingsScreenKt`
import com.valvoro.nudge.ui.screens.stats.`ComposableSingletons$AppDetailScreenKt`
import com.valvoro.nudge.ui.screens.stats.`ComposableSingletons$InterventionsScreenKt`
import com.valvoro.nudge.ui.screens.stats.`ComposableSingletons$StatsScreenKt`
import com.valvoro.nudge.ui.screens.stats.`ComposableSingletons$WillpowerScreenKt`

/** Button or top bar content shared by several screens; [classId] selects which one it renders. */
class NukeUnlockHostContent3(
  @JvmField val onCancel: () -> Unit,
  @JvmField val classId: Int
) : (Any?, Any?) -> Any? {
  /**
   * Any classId outside 0 through 28 falls through to the last branch, a top bar, instead of
   * failing.
   */
  override fun invoke(composer: Any?, flags: Any?): Any? {
    when (classId) {
      0 -> {
        val impl = composer as ComposerImpl
        // The group is skipped when the low two flag bits equal 2 (nothing changed, not forced)
        // and the composer allows skipping. Every case below opens with this same test.
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          // Case 0 is a text button whose label lambda comes from NukeUnlockHost's own singleton
          // holder.
          val content = `ComposableSingletons$NukeUnlockHostKt`.lambda_2
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Cases 1 and 2 both draw their labels from the disclosure dialog's holder. They differ only
      // in which label lambda they pass.
      1 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AccessibilityDisclosureDialogKt`.lambda_1
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // This is the second of the disclosure-dialog pair, and it uses lambda_2 where case 1 uses
      // lambda_1.
      2 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AccessibilityDisclosureDialogKt`.lambda_2
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Case 3 switches to IconButton, whose argument list is shorter than TextButton's and
      // carries its own fixed flag values.
      3 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AppPickerKt`.lambda_1
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // Case 4 is a text button labelled by the challenge dialog's first lambda.
      4 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$ChallengeDialogKt`.lambda_1
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Case 5 takes its label from the custom time dialog's second lambda.
      5 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$CustomTimeDialogKt`.lambda_2
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Case 6 is the only case drawing on the rule WhenSection holder, using its third lambda.
      6 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$WhenSectionKt`.lambda_3
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Cases 7 and 8 are two text buttons from the all-apps editor rows, using lambda_5 and
      // lambda_6 respectively.
      7 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AllAppsEditorRowsKt`.lambda_5
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // This is the companion of case 7 and shares its click handler, so both buttons call the
      // same onCancel.
      8 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AllAppsEditorRowsKt`.lambda_6
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Case 9 is the icon button that case 10 embeds in its top bar. Changing it also changes
      // that bar.
      9 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AppListScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // The bar gets the app list title lambda, and as third argument a remembered composable
      // lambda that wraps a new instance with classId 9. The fixed key lets the same remembered
      // lambda be found again on each recomposition.
      10 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$AppListScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(1755223996,
                  NukeUnlockHostContent3(onCancel, 9), impl), null, 0.0f, null, null, impl,
              390, 250)
        }
      }
      // Case 11 is a standalone icon button for the unified app config screen, with no top-bar
      // case wrapping it in this class.
      11 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$UnifiedAppConfigScreenKt`.lambda_1
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // Case 12 is the only case that passes colors. textButtonColors receives the current theme's
      // error color read from LocalColorScheme, so the tint follows whatever theme is active.
      12 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val contentPadding = ButtonDefaults.ContentPadding
          val colors = ButtonDefaults.textButtonColors_ro_MJ88(
              (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, impl)
          val content = `ComposableSingletons$NukeProfileComponentsKt`.lambda_5
          CardKt.TextButton(onCancel, null, false, null, colors, null, content, impl, 805306368, 494)
        }
      }
      // Cases 13 and 14 are plain text buttons from the profile components holder, using lambda_6
      // and lambda_3.
      13 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$NukeProfileComponentsKt`.lambda_6
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Uses the same click handler as cases 12 and 13, so all three profile buttons call the one
      // onCancel.
      14 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$NukeProfileComponentsKt`.lambda_3
          CardKt.TextButton(onCancel, null, false, null, null, null, content, impl, 805306368, 510)
        }
      }
      // Case 15 is the icon button that case 16 places in its top bar.
      15 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$NukeScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This bar pairs the screen's lambda_1 title with a wrapper around case 15. The wrapper is
      // keyed by its own fixed number, separate from the other bars' keys.
      16 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$NukeScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(1572294253,
                  NukeUnlockHostContent3(onCancel, 15), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 17 is the grayscale guide's icon button, which is embedded by case 18.
      17 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$GrayscaleGuideScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This is the grayscale guide's top bar, built the same way as the other bars but wrapping
      // case 17.
      18 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$GrayscaleGuideScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(-77684716,
                  NukeUnlockHostContent3(onCancel, 17), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 19 is the messages editor's icon button, which case 20 embeds.
      19 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$MessagesEditorScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This is the top bar for the messages editor, with its inner icon button taken from case
      // 19.
      20 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$MessagesEditorScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(826345876,
                  NukeUnlockHostContent3(onCancel, 19), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 21 is the settings screen's icon button, which is used by the bar in case 22.
      21 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$SettingsScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This is the settings top bar. onCancel reaches its icon button through the nested instance
      // with classId 21.
      22 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$SettingsScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(2095106736,
                  NukeUnlockHostContent3(onCancel, 21), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 23 is an icon button from the app detail holder. No case in this class builds a top
      // bar around it.
      23 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$AppDetailScreenKt`.lambda_1
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // Case 24 is the interventions screen's icon button, which case 25 wraps.
      24 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$InterventionsScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This is the interventions top bar, nesting case 24 under its own fixed key.
      25 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$InterventionsScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(-1836629770,
                  NukeUnlockHostContent3(onCancel, 24), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 26 is the stats screen's icon button, placed by case 27.
      26 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$StatsScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      // This is the stats top bar, built from the stats title lambda and a wrapper around case 26.
      27 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$StatsScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(207513490,
                  NukeUnlockHostContent3(onCancel, 26), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
      // Case 28 is the willpower screen's icon button. Only the final branch uses it.
      28 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val content = `ComposableSingletons$WillpowerScreenKt`.lambda_2
          CardKt.IconButton(onCancel, null, false, null, content, impl, 196608, 30)
        }
      }
      else -> {
        // This covers case 29 and every other unmatched classId. It builds the willpower top bar,
        // whose nested instance uses classId 28.
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          AppBarKt.TopAppBar_GHTll3U(`ComposableSingletons$WillpowerScreenKt`.lambda_1, null,
              ThreadMap_jvmKt.rememberComposableLambda(61110321,
                  NukeUnlockHostContent3(onCancel, 28), impl), null, 0.0f, null, null,
              impl, 390, 250)
        }
      }
    }
    // Each branch emits its UI as a side effect, so the returned Unit carries no result.
    return Unit
  }
}
