/*
 * Renders one of eight short labels or subheaders, chosen by classId, for composable slots whose
 * lambda takes a receiver as its first argument. The companion holds instances 0 to 7, which the
 * ComposableSingletons objects wrap. The text branches emit a single material3 Text, while ids 3
 * and 4 go through PickerSubheader.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.Composer

// One shared class for several composable lambdas with a receiver scope; classId selects the content.
class ComposableSingletonsAppPickerKtLambda2(val classId: Int
) : Function3<Any?, Composer, Int, Unit> {
  /**
   * p1 is the receiver, p2 the Composer and p3 the change bitmask. classId 7, and any other id
   * that no branch matches, falls to the else branch and shows "Cancel".
   */
  override fun invoke(p1: Any?, p2: Composer, p3: Int) {
    when (classId) {
      0 -> {
        // Here the mask is 0b10001. With p3 = 16 the masked value equals 0b10000, so the group may
        // be skipped. With p3 = 17 or 0 the value differs, so the content is always emitted.
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "Done"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      1 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "I Understand"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      2 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "Not Now"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      3 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          PickerSubheader(
            text = "Groups"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      4 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          PickerSubheader(
            text = "Apps"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      5 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "I changed my mind"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      6 -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "Set"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
      else -> {
        if (p3 and 0b10001 != 0b10000 || !p2.skipping) {
          androidx.compose.material3.Text(
            text = "Cancel"
          )
        } else {
          p2.skipToGroupEnd()
        }
      }
    }
  }

  /**
   * Holds eight shared instances, ids 0 to 7, each created once with the companion.
   */
  companion object {
    @JvmField
    val instance0: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(0)

    @JvmField
    val instance1: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(1)

    @JvmField
    val instance2: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(2)

    @JvmField
    val instance3: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(3)

    @JvmField
    val instance4: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(4)

    @JvmField
    val instance5: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(5)

    @JvmField
    val instance6: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(6)

    @JvmField
    val instance7: ComposableSingletonsAppPickerKtLambda2 = ComposableSingletonsAppPickerKtLambda2(7)
  }
}
