/*
 * Writes a fixed value into one MutableState when called, with the value picked by classId: true,
 * false, an empty string or null, or for branch 28 the negation of the current Boolean. Only
 * branch 0 returns the value it wrote, and every other branch returns Unit. So only classId 0 fits
 * where a Boolean result is expected, such as an accessibility action.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.MutableState
import androidx.work.impl.StartStopTokens
import com.valvoro.nudge.ui.components.SelectionSaver
import com.valvoro.nudge.ui.components.rule.DAILY_LIMIT_PRESETS
import com.valvoro.nudge.ui.components.rule.FIRST_UNLOCK_PRESETS
import com.valvoro.nudge.ui.components.rule.WAIT_TIME_PRESETS

/**
 * Shared implementation of many small lambdas that write to a [MutableState], selected by [classId].
 */
class HoldTargetLambda3(
    @JvmField val state: MutableState<Any?>,
    @JvmField val classId: Int
) : () -> Any? {

    /**
     * Each call overwrites the state whatever it held before, so calling the same instance twice
     * leaves the same value. The exception is branch 28, which flips the value on each call.
     */
    override fun invoke(): Any? {
        val unit = Unit
        // Some branches read a top-level value only so that its file class gets initialised.
        when (classId) {
            // Returns true as well as storing it, because HoldTargetLambda0 uses this branch as an
            // accessibility click action that must report it was handled.
            0 -> {
                val confirmed = true
                state.value = confirmed
                return confirmed
            }
            1 -> {
                val tokens: StartStopTokens = SelectionSaver
                // Writes an empty string, so whatever reads this state sees a String after the
                // call rather than a Boolean.
                state.value = ""
                return unit
            }
            2 -> {
                state.value = false
                return unit
            }
            3 -> {
                val presets: List<*> = DAILY_LIMIT_PRESETS
                state.value = true
                return unit
            }
            4 -> {
                state.value = true
                return unit
            }
            5 -> {
                state.value = false
                return unit
            }
            6 -> {
                state.value = false
                return unit
            }
            7 -> {
                state.value = false
                return unit
            }
            8 -> {
                val presets: List<*> = WAIT_TIME_PRESETS
                state.value = true
                return unit
            }
            9 -> {
                state.value = false
                return unit
            }
            10 -> {
                val presets: List<*> = FIRST_UNLOCK_PRESETS
                state.value = true
                return unit
            }
            11 -> {
                state.value = true
                return unit
            }
            12 -> {
                state.value = false
                return unit
            }
            13 -> {
                state.value = false
                return unit
            }
            14 -> {
                state.value = true
                return unit
            }
            15 -> {
                state.value = true
                return unit
            }
            16 -> {
                state.value = false
                return unit
            }
            17 -> {
                state.value = true
                return unit
            }
            18 -> {
                state.value = false
                return unit
            }
            19 -> {
                state.value = true
                return unit
            }
            20 -> {
                state.value = false
                return unit
            }
            21 -> {
                state.value = false
                return unit
            }
            22 -> {
                state.value = false
                return unit
            }
            23 -> {
                // Branches 23 and 24 write null, like the fallback branch, so readers of these
                // states must accept null.
                state.value = null
                return unit
            }
            24 -> {
                state.value = null
                return unit
            }
            25 -> {
                state.value = true
                return unit
            }
            26 -> {
                state.value = false
                return unit
            }
            27 -> {
                state.value = true
                return unit
            }
            28 -> {
                // Toggles the flag: false becomes true and true becomes false. The state must
                // already hold a Boolean; null or any other type makes the cast throw before
                // anything is written.
                state.value = !(state.value as Boolean)
                return unit
            }
            else -> {
                // Any classId not listed above, including negative ones and those above 28, ends
                // here and writes null.
                state.value = null
                return unit
            }
        }
    }
}
