/*
 * Collects thirty fixed pieces of settings-screen content, each a single Text or Icon, into one
 * two-argument function class that picks its body from the integer given at construction. Each
 * branch casts its arguments to a Composer and an integer flag word, uses the flags and the
 * composer's skipping state to decide whether it may skip, and then either emits its one element
 * or jumps to the end of its group. The companion builds one instance per id, so a given label or
 * icon can be reused without allocating a new object. An instance holds no state besides its id,
 * so sharing one across screens or recompositions changes nothing about what it draws.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ManageSearch
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** Shared composable bodies for the settings screens, picked by [classId]. */
class PhoneNudgeRowLambda(@JvmField val classId: Int) : Function2<Any?, Any?, Unit> {
    /**
     * Ids 0 to 28 each have their own branch. Every other value, including 29 and any negative
     * number, falls through to the last branch. The function always returns Unit; its only effect
     * is what it emits through the Composer.
     */
    override fun invoke(p1: Any?, p2: Any?): Unit = when (classId) {
      0 -> {
        // Both arguments arrive untyped. Passing anything other than a Composer first and a Number
        // second, or a null, makes one of these casts throw before anything is emitted.
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        // Every branch uses this skip test, and only the low two bits of the flags count. With
        // flags 2, the result of 2 and 3 is 2, so the body is skipped only if the composer also
        // reports that skipping is allowed. With flags 3 or 0, the result is 3 or 0, which is not
        // 2, so the body always runs. Both conditions must hold for a skip.
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // No style is passed, so the text uses whatever text style the surrounding composition
            // provides. The same holds for every Text in this class.
            Text(
                text = "Phone nudge",
            )
        } else {
            // Skipping still has to move the composer to the end of this group. Doing so keeps
            // what was emitted here in the previous composition instead of leaving the group's
            // position unresolved.
            `$composer`.skipToGroupEnd()
        }
    }
      1 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Show the camera on block screens",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      2 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "You see yourself instead of a plain screen. Nothing is recorded.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      3 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // A null content description marks the camera icon as decorative, so accessibility
            // services announce nothing for it. The nearby text has to carry the meaning.
            Icon(
                imageVector = Icons.Outlined.PhotoCamera,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      4 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Bro. wtf.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      5 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // This is also decorative, like the other icons with a null description, and it takes
            // the default tint from the surrounding content colour.
            Icon(
                imageVector = Icons.Outlined.NotificationsActive,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      6 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Word or site",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      7 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "A word, phrase or site",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      8 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Grayscale Mode Setup",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      9 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // This back arrow has a description because it is the only content of a control, so
            // screen readers read it out. Ids 12 and 26 draw the same arrow, but they are separate
            // ids, so changing one leaves the others as they are.
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back")
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      10 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // The tint is read from the theme at composition time. The copy icon therefore follows
            // whichever colour scheme encloses the call rather than a fixed colour.
            Icon(
                Icons.Outlined.ContentCopy,
                contentDescription = "Copy command",
                tint = MaterialTheme.colorScheme.primary,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      11 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Block Messages",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      12 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // Drawn the same way as id 9, with only the argument layout differing. Keep the three
            // back-arrow ids in step if they should look alike.
            Icon(
                Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = "Back",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      13 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "One message per line. Leave empty to use the defaults.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      14 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // Id 23 shows the same timer icon. Both pass a null description, so neither is
            // announced on its own.
            Icon(Icons.Outlined.Timer, contentDescription = null)
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      15 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // This is the shortest body, a single positional text argument. The skip handling
            // around it is the same as in every other branch.
            Text("Settings")
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      16 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // Like the other labels here, the string is fixed in code, so this text does not
            // change with locale.
            Text(text = "Strict keyword matching")
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      17 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Also blocks searches with ambiguous words. May catch innocent searches; you can add exceptions.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      18 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Icon(
                Icons.AutoMirrored.Outlined.ManageSearch,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      19 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Lock my settings (Strict Mode)",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      20 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // The long description is a single Text without a maxLines limit, so its height
            // depends on the width the caller gives it.
            Text(
                text = "While on, undoing any protection — or turning this off — requires typing the unlock challenge.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      21 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      22 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Daily 2-minute pass",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      23 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Icon(
                imageVector = Icons.Outlined.Timer,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      24 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Edit block messages",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      25 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Customize the motivational text shown on block and delay screens.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      26 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // This repeats the back arrow of ids 9 and 12, and the repetition is by value only:
            // each id runs its own branch.
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back")
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      27 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Icon(
                imageVector = Icons.Outlined.Edit,
                contentDescription = null,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      28 -> {
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            // The label for the backup action. The action itself lies with whoever places this
            // content in a button or row.
            Text(text = "Save backup")
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
      else -> {
        // This catch-all branch serves id 29 and every id outside 0 to 28. An unexpected id
        // therefore draws this backup description instead of failing.
        val `$composer` = p1 as Composer
        val `$dirty` = (p2 as Number).toInt()
        if (`$dirty` and 0b0011 != 0b0010 || !`$composer`.skipping) {
            Text(
                text = "Write your rules, history and settings to a file on this device.",
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
    }

    /**
     * Holds one prebuilt instance per id, thirty in all, ids 0 to 29. They are created together
     * when the class is initialised.
     */
    companion object {
        /**
         * This annotation exposes each instance as a static field on the outer class, so Java code
         * reads it directly without going through a getter.
         */
        @JvmField
        val INSTANCE1 = PhoneNudgeRowLambda(1)

        @JvmField
        val INSTANCE2 = PhoneNudgeRowLambda(2)

        @JvmField
        val INSTANCE3 = PhoneNudgeRowLambda(3)

        @JvmField
        val INSTANCE4 = PhoneNudgeRowLambda(4)

        @JvmField
        val INSTANCE5 = PhoneNudgeRowLambda(5)

        @JvmField
        val INSTANCE6 = PhoneNudgeRowLambda(6)

        @JvmField
        val INSTANCE7 = PhoneNudgeRowLambda(7)

        @JvmField
        val INSTANCE8 = PhoneNudgeRowLambda(8)

        @JvmField
        val INSTANCE9 = PhoneNudgeRowLambda(9)

        @JvmField
        val INSTANCE10 = PhoneNudgeRowLambda(10)

        @JvmField
        val INSTANCE11 = PhoneNudgeRowLambda(11)

        @JvmField
        val INSTANCE12 = PhoneNudgeRowLambda(12)

        @JvmField
        val INSTANCE13 = PhoneNudgeRowLambda(13)

        /**
         * The id-0 instance is named without a number and sits in the middle of the list. Field
         * order has no effect, because every field is set during the same class initialisation.
         */
        @JvmField
        val INSTANCE = PhoneNudgeRowLambda(0)

        @JvmField
        val INSTANCE14 = PhoneNudgeRowLambda(14)

        @JvmField
        val INSTANCE15 = PhoneNudgeRowLambda(15)

        @JvmField
        val INSTANCE16 = PhoneNudgeRowLambda(16)

        @JvmField
        val INSTANCE17 = PhoneNudgeRowLambda(17)

        @JvmField
        val INSTANCE18 = PhoneNudgeRowLambda(18)

        @JvmField
        val INSTANCE19 = PhoneNudgeRowLambda(19)

        @JvmField
        val INSTANCE20 = PhoneNudgeRowLambda(20)

        @JvmField
        val INSTANCE21 = PhoneNudgeRowLambda(21)

        @JvmField
        val INSTANCE22 = PhoneNudgeRowLambda(22)

        @JvmField
        val INSTANCE23 = PhoneNudgeRowLambda(23)

        @JvmField
        val INSTANCE24 = PhoneNudgeRowLambda(24)

        @JvmField
        val INSTANCE25 = PhoneNudgeRowLambda(25)

        @JvmField
        val INSTANCE26 = PhoneNudgeRowLambda(26)

        @JvmField
        val INSTANCE27 = PhoneNudgeRowLambda(27)

        @JvmField
        val INSTANCE28 = PhoneNudgeRowLambda(28)

        /**
         * No branch has id 29 of its own, so this instance is handled by the final catch-all
         * branch.
         */
        @JvmField
        val INSTANCE29 = PhoneNudgeRowLambda(29)
    }
}
