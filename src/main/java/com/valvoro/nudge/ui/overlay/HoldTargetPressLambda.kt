/*
 * Runs three suspend handlers as one SuspendLambda, with the branch fixed by classId from the
 * constructor. Branch 0 marks a finger as down for the length of one press. Branch 1 runs a stored
 * block against a drag scope taken from a stored operation. Branch 2 merges several constraint
 * states into one and emits it. Each constructed instance acts as a template: invoke copies its
 * fields into a fresh instance, fills in the call's arguments and drives that copy's
 * invokeSuspend, which keeps its progress in label so it can suspend and resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.gestures.PressGestureScopeImpl
import androidx.compose.material3.`SliderState$dragScope$1`
import androidx.compose.material3.internal.`AnchoredDraggableState$anchoredDragScope$1`
import androidx.compose.material3.internal.MapDraggableAnchors
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.glance.session.`TimerScopeKt$withTimer$2`
import androidx.work.impl.OperationImpl
import androidx.work.impl.constraints.ConstraintsState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shared implementation of three-argument suspend lambdas, selected by [classId]:
 * the hold target's press handler (0), an anchored drag step (1) and the combination
 * of several constraint states into one (2).
 */
class HoldTargetPressLambda : SuspendLambda, (Any?, Any?, Any?) -> Any? {
    /**
     * Position in the state machine: 0 before the first step and 1 after suspending at the single
     * await. Any other value means resume was called on a coroutine that was never started, and
     * invokeSuspend throws.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val classId: Int

    /**
     * Holds branch data despite the name: the finger-down state for 0, the timed block for 1 and
     * the array of constraint states for 2.
     */
    @JvmField
    var fingerDown: Any? = null

    /**
     * The receiver of the current run: the press scope for 0, the operation for 1 and the flow
     * collector for 2.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * Builds the branch 2 template. Arity is handed to SuspendLambda as given, while invoke always
     * creates its runs with arity 3.
     */
    constructor(arity: Int, continuation: Continuation<*>?) : super(arity, continuation as Continuation<Any?>?) {
        classId = 2
    }

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (classId) {
            0 -> {
                val pressScope = first as PressGestureScopeImpl
                val packedValue = (second as Offset).packedValue
                val continuation = third as Continuation<*>
                // A new instance per press gives each press its own label and receiver, so the
                // template passed to detectTapGestures is never changed.
                val lambda = HoldTargetPressLambda(fingerDown as MutableState<*>, continuation)
                lambda.receiver = pressScope
                return lambda.invokeSuspend(Result.success(Unit))
            }
            1 -> {
                val dragScope = first as `AnchoredDraggableState$anchoredDragScope$1`
                val anchors = second as MapDraggableAnchors<*>
                val continuation = third as Continuation<*>
                // The drag scope and anchors passed in are not used; the copy reads its scope from
                // the stored operation instead.
                return HoldTargetPressLambda(
                    receiver as OperationImpl,
                    fingerDown as `TimerScopeKt$withTimer$2`,
                    continuation
                ).invokeSuspend(Result.success(Unit))
            }
            else -> {
                val collector = first as FlowCollector<*>
                val values = second as Array<Any?>
                val continuation = third as Continuation<*>
                val lambda = HoldTargetPressLambda(3, continuation)
                lambda.receiver = collector
                lambda.fingerDown = values
                return lambda.invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            0 -> {
                val state = fingerDown as MutableState<Any?>
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val pressScope = receiver as PressGestureScopeImpl
                    // Set before awaiting, so the state stays true for the whole time between
                    // press and release.
                    state.value = true
                    this.label = 1
                    // The finger stays down until the press is released or cancelled.
                    val awaitRelease: suspend () -> Boolean = { pressScope.tryAwaitRelease() }
                    if (awaitRelease.startCoroutineUninterceptedOrReturn(this as Continuation<Boolean>) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Reached both after a resume and when the wait finishes without suspending. The
                // Boolean from tryAwaitRelease is ignored, so release and cancellation both clear
                // the state.
                state.value = false
                return Unit
            }
            1 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val dragScope = (receiver as OperationImpl).mOperationState as `SliderState$dragScope$1`
                    val block = fingerDown as `TimerScopeKt$withTimer$2`
                    this.label = 1
                    // When the block finishes at once its result is dropped and Unit is returned;
                    // when it suspends, the resume path returns Unit as well.
                    if (block.invoke(dragScope, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            else -> {
                val label = this.label
                if (label == 0) {
                    result.getOrThrow()
                    val collector = receiver as FlowCollector<Any?>
                    val states = fingerDown as Array<ConstraintsState>
                    // The first state that is not "met" wins; otherwise all constraints are met.
                    val met = ConstraintsState.ConstraintsMet
                    var firstUnmet: ConstraintsState? = null
                    for (state in states) {
                        if (state != met) {
                            firstUnmet = state
                            break
                        }
                    }
                    // With an empty array the loop never runs and met is emitted. For [met, A, B]
                    // with A and B unmet, A is emitted and B is never looked at.
                    val combined = firstUnmet ?: met
                    this.label = 1
                    val emit: suspend () -> Unit = { collector.emit(combined) }
                    if (emit.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                }
                return Unit
            }
        }
    }

    constructor(state: MutableState<*>, continuation: Continuation<*>?) : super(3, continuation as Continuation<Any?>?) {
        classId = 0
        fingerDown = state
    }

    constructor(
        operation: OperationImpl,
        block: `TimerScopeKt$withTimer$2`,
        continuation: Continuation<*>?
    ) : super(3, continuation as Continuation<Any?>?) {
        classId = 1
        receiver = operation
        fingerDown = block
    }
}
