/*
 * Re-runs one of five composables with the arguments captured at construction, as the callback
 * Compose calls with a composer when it recomposes that scope. The constructor decides classId,
 * and with it which composable runs and how the two ints and two objects are read: either as
 * changed flags and a default mask, or as plain values. The second argument of invoke is never
 * read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.DayStartRow

/**
 * Shared implementation of recompose callbacks that re-run a composable with its
 * captured arguments, selected by [classId].
 */
class LeaveButtonLambda0 : (Any?, Any?) -> Any? {
    /**
     * 0 runs LeaveButton, 1 DayStartDialog, 2 DayStartRow and 3 PhoneNudgeContent; any other value
     * runs SectionHeader.
     */
    @JvmField
    val classId: Int

    @JvmField
    val firstInt: Int

    @JvmField
    val secondInt: Int

    @JvmField
    val secondArg: Any?

    @JvmField
    val firstArg: Any?

    constructor(first: Int, second: Int, function: () -> Unit, function1: () -> Unit, extra: Int) {
        classId = 3
        firstInt = first
        secondInt = second
        secondArg = function
        firstArg = function1
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        when (classId) {
            0 -> {
                val text = firstArg as String
                val onClick = secondArg as () -> Unit
                val composer = first as ComposerImpl
                // ORing in 1 sets the low bit of the changed flags, which Compose treats as a
                // request to run the body instead of skipping it. secondInt is passed through as
                // the default mask.
                LeaveButton(text, onClick, composer, AnchoredGroupPath.updateChangedFlags(firstInt or 1), secondInt)
            }
            1 -> {
                val onConfirm = firstArg as (Int) -> Unit
                val onDismiss = secondArg as () -> Unit
                val composer = first as ComposerImpl
                // Here firstInt is a value for the dialog, and secondInt carries the changed
                // flags.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(secondInt or 1)
                DayStartDialog(firstInt, onConfirm, onDismiss, composer, updateChangedFlags)
            }
            2 -> {
                val onClick = secondArg as () -> Unit
                val modifier = firstArg as Modifier
                val composer = first as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(secondInt or 1)
                DayStartRow(firstInt, onClick, modifier, composer, updateChangedFlags)
            }
            3 -> {
                val function = secondArg as () -> Unit
                val function1 = firstArg as () -> Unit
                val composer = first as ComposerImpl
                // Both ints are values for PhoneNudgeContent, so there are no captured flags and
                // only the low bit is sent.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                PhoneNudgeContent(firstInt, secondInt, function, function1, composer, updateChangedFlags)
            }
            else -> {
                val title = firstArg as String
                val subtitle = secondArg as String
                val composer = first as ComposerImpl
                SectionHeader(title, subtitle, composer, AnchoredGroupPath.updateChangedFlags(firstInt or 1), secondInt)
            }
        }
        return Unit
    }

    constructor(first: Int, function: () -> Unit, modifier: Modifier, second: Int) {
        classId = 2
        firstInt = first
        secondArg = function
        firstArg = modifier
        secondInt = second
    }

    constructor(first: Int, function: (Int) -> Unit, function1: () -> Unit, second: Int) {
        classId = 1
        firstInt = first
        firstArg = function
        secondArg = function1
        secondInt = second
    }

    /**
     * The caller supplies classId: 0 reads other as a click handler, and 4 or any other unlisted
     * value reads it as a subtitle String.
     */
    constructor(text: String, other: Any?, first: Int, second: Int, classId: Int) {
        this.classId = classId
        firstArg = text
        secondArg = other
        firstInt = first
        secondInt = second
    }
}
