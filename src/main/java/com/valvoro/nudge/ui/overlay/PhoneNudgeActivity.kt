package com.valvoro.nudge.ui.overlay

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import com.valvoro.nudge.ui.theme.NudgeTheme

/**
 * Full-screen, focused nudge. Shows how many minutes have gone by and asks
 * what the user was going to do.
 *
 * - Back is swallowed so it can't be dismissed without an intentional action.
 * - "Keep going" is gated by a countdown so there's a beat of reflection.
 *   No fake "are you sure" modal -- just the friction.
 */
class PhoneNudgeActivity : ComponentActivity() {
    /** The latest launch's intent args. When this activity is reused for a new
     * nudge, onNewIntent replaces them so the new minutes/seconds are shown
     * rather than the first ones. */
    private val args = mutableStateOf(argsFrom(null), neverEqualPolicy())

    /** Counts intents adopted by this instance, so a repeat nudge with equal args is distinct. */
    private var nudgeCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContent so the first composition shows this launch's values, not the
        // defaults.
        args.value = argsFrom(intent)

        // Swallow back -- no way out without a decision.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { /* intentionally consumed */ }
        })

        setContent {
            NudgeTheme {
                val a = args.value
                // Keyed on the args and the intent count so each new intent starts the content afresh.
                key(a, nudgeCount) {
                    PhoneNudgeContent(
                        minutes = a.minutes,
                        seconds = a.seconds,
                        onDone = {
                            finish()
                        },
                        onKeepGoing = {
                            startActivity(Intent(Intent.ACTION_MAIN).apply {
                                addCategory(Intent.CATEGORY_HOME)
                                // "Keep going" lands on the home screen, not the screen behind the
                                // nudge. NEW_TASK starts home in its own task before this activity
                                // finishes.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                            finish()
                        }
                    )
                }
            }
        }
    }

    /**
     * A new nudge while this instance is already on top: adopt the new intent
     * and update the onscreen args (Compose recomposes -- no recreation).
     * setIntent keeps getIntent() in step with what is shown.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        nudgeCount++
        // Under neverEqualPolicy this write always notifies readers, even when the values match
        // the previous nudge.
        args.value = argsFrom(intent)
    }

    companion object {
        /** Parse the nudge args from a launch intent; a null intent falls back
         * to the defaults. */
        fun argsFrom(intent: Intent?): PhoneNudgeArgs {
            // A missing extra or intent gives 20. Zero or negative minutes are raised to 1, e.g.
            // -3 becomes 1.
            val minutes = (intent?.getIntExtra("phone_nudge_minutes", 20) ?: 20).coerceAtLeast(1)
            // The pause defaults to 5 seconds. Negative values clamp to 0, e.g. -2 becomes 0.
            val seconds = (intent?.getIntExtra("phone_nudge_pause_seconds", 5) ?: 5).coerceAtLeast(0)
            return PhoneNudgeArgs(minutes, seconds)
        }

    }

}
