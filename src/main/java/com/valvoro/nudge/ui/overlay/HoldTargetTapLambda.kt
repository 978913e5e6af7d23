/*
 * Supplies the pointer-input blocks for the hold target as one SuspendLambda, with classId
 * choosing between press tracking and tap handling. Each call goes through create to get a fresh
 * copy bound to the pointer scope, then runs invokeSuspend on that copy. The copy hands fingerDown
 * to a gesture callback and suspends inside detectTapGestures until detection stops.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.android.`HandlerContext$$ExternalSyntheticLambda1`

/**
 * Shared implementation of pointer-input blocks, selected by [classId]:
 * tracking presses on the hold target (0) or reacting to taps (1).
 */
class HoldTargetTapLambda(
    @JvmField val fingerDown: MutableState<Any?>,
    continuation: Continuation<*>?,
    @JvmField val classId: Int
) : SuspendLambda(2, continuation as Continuation<Any?>?), (Any?, Any?) -> Any? {
    /**
     * The pointer-input scope of the current run, filled in by create; it stays null on an
     * instance that create did not produce.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * 0 before detection starts and 1 while suspended in detectTapGestures; any other value
     * throws.
     */
    @JvmField
    var label: Int = 0

    /**
     * Copies fingerDown and classId into a new instance, so each pointer-input run has its own
     * label and receiver and this instance stays reusable.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (classId) {
            0 -> {
                val lambda = HoldTargetTapLambda(fingerDown, completion, 0)
                lambda.receiver = value
                return lambda
            }
            else -> {
                val lambda = HoldTargetTapLambda(fingerDown, completion, 1)
                lambda.receiver = value
                return lambda
            }
        }
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        val scope = first as SuspendingPointerInputModifierNodeImpl
        val continuation = second as Continuation<*>
        when (classId) {
            // Both branches take the same path here; the two branches differ only in
            // invokeSuspend.
            0 -> return (create(scope, continuation) as HoldTargetTapLambda).invokeSuspend(Result.success(Unit))
            else -> return (create(scope, continuation) as HoldTargetTapLambda).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            0 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as SuspendingPointerInputModifierNodeImpl
                    // Passed with a null continuation because it is only a template:
                    // HoldTargetPressLambda.invoke builds a new instance for every press.
                    val onPress = HoldTargetPressLambda(fingerDown, null)
                    this.label = 1
                    val detect: suspend () -> Unit = {
                        scope.detectTapGestures(onPress = onPress as suspend PressGestureScope.(Offset) -> Unit)
                    }
                    // detectTapGestures loops over gestures until its coroutine is cancelled. A
                    // cancellation comes back as a failed result, which getOrThrow rethrows on
                    // resume.
                    if (detect.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            else -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as SuspendingPointerInputModifierNodeImpl
                    // The tap callback is built from the scope, the number 17 and fingerDown. No
                    // onPress is given, so this branch never runs HoldTargetPressLambda.
                    val onTap = `HandlerContext$$ExternalSyntheticLambda1`(scope, 17, fingerDown)
                    this.label = 1
                    val detect: suspend () -> Unit = {
                        scope.detectTapGestures(onTap = onTap as (Offset) -> Unit)
                    }
                    if (detect.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
        }
    }
}
