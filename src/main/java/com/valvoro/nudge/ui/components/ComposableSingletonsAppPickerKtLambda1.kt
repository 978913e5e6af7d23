/*
 * Renders one of ten small pieces of Compose UI, chosen by the classId fixed at construction:
 * icons, short labels and a column of disclosure paragraphs. The companion holds one instance for
 * each id from 0 to 9, and the ComposableSingletons objects wrap these with
 * composableLambdaInstance. Each branch emits its content only when the change flags or the
 * composer require it, and otherwise skips the group. Branch 4 shares a lazily built ImageVector
 * through the companion's clearIcon field.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// One shared class for several composable lambdas; classId selects which content is rendered.
class ComposableSingletonsAppPickerKtLambda1(val classId: Int
) : Function2<Composer, Int, Unit> {
  /**
   * Receives the current Composer as p1 and the change bitmask as p2, then dispatches on classId.
   * Its only effect is the UI it emits. Any classId outside 0 to 8, including the 9 used by
   * instance9, falls into the else branch.
   */
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      0 -> {
        // The infix and binds tighter than !=, so (p2 and 0b0011) is compared with 0b0010. With p2
        // = 2 the masked value is 2, so the content is skipped while the composer is skipping.
        // With p2 = 3 or 0 the value differs, and the content is always emitted.
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Cancel"
          )
        } else {
          // skipToGroupEnd moves past this group and keeps what it emitted on the previous
          // composition.
          p1.skipToGroupEnd()
        }
      }
      1 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Text(
            text = "How Nudge Works"
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      2 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.foundation.layout.Column(
            modifier = Modifier,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
          ) { // this: ColumnScope
            // The four paragraphs share the bodyMedium style and are separated by 12.dp spacers,
            // so the column holds seven children.
            androidx.compose.material3.Text(
              text = "Nudge uses Android's Accessibility Service to detect which app is currently open on your screen.",
              style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
            androidx.compose.material3.Text(
              text = "This lets Nudge show breathing exercises, delays, or blocks when you open apps you've chosen to limit.",
              style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
            androidx.compose.material3.Text(
              text = "Nudge only reads the name of the app in the foreground. It does not read your messages, keystrokes, passwords, or screen content.",
              style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
            androidx.compose.material3.Text(
              text = "All data stays on your device. Nudge has no internet permission and cannot send data anywhere.",
              style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
          }
        } else {
          p1.skipToGroupEnd()
        }
      }
      3 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      4 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          // The clear icon is built once and then reused
          var clear = clearIcon
          // On the first call clearIcon is null, so the vector is built and stored. Later calls
          // read the stored vector, from this instance or from any other instance with classId 4.
          if (clear == null) {
            clear = materialIcon(name = "Filled.Clear") {
              // The path starts at (19, 6.41) and visits eleven more points. close() joins the
              // last point, (13.41, 12), back to the start, which gives one filled outline in
              // materialIcon's 24 by 24 viewport.
              materialPath {
                moveTo(19f, 6.41f)
                lineTo(17.59f, 5f)
                lineTo(12f, 10.59f)
                lineTo(6.41f, 5f)
                lineTo(5f, 6.41f)
                lineTo(10.59f, 12f)
                lineTo(5f, 17.59f)
                lineTo(6.41f, 19f)
                lineTo(12f, 13.41f)
                lineTo(17.59f, 19f)
                lineTo(19f, 17.59f)
                lineTo(13.41f, 12f)
                close()
              }
            }
            clearIcon = clear
          }
          // This icon sets a content description, so accessibility services announce it. The
          // Search and Lock icons pass null instead.
          androidx.compose.material3.Icon(
            imageVector = clear,
            contentDescription = "Clear search"
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      5 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          TonalIcon(
            icon = Icons.Filled.Folder
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      6 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      7 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Text(
            text = "Unlock code"
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      8 -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Text(
            text = "Off"
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
      else -> {
        if (p2 and 0b0011 != 0b0010 || !p1.skipping) {
          androidx.compose.material3.Text(
            text = "min"
          )
        } else {
          p1.skipToGroupEnd()
        }
      }
    }
  }

  /**
   * Holds one shared instance for each classId from 0 to 9. Because they are JvmField vals, each
   * is created once with the companion and read as a static field.
   */
  companion object {
    @JvmField
    val instance0: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(0)

    @JvmField
    val instance1: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(1)

    @JvmField
    val instance2: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(2)

    @JvmField
    val instance3: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(3)

    @JvmField
    val instance4: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(4)

    @JvmField
    val instance5: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(5)

    @JvmField
    val instance6: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(6)

    @JvmField
    val instance7: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(7)

    @JvmField
    val instance8: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(8)

    @JvmField
    val instance9: ComposableSingletonsAppPickerKtLambda1 = ComposableSingletonsAppPickerKtLambda1(9)

    /**
     * Private and nullable, it stays null until branch 4 first composes. After that it holds the
     * built vector and is never reset by this class.
     */
    private var clearIcon: ImageVector? = null
  }
}
