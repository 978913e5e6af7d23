/*
 * Holds the state of a suspended HomeViewModel.MapCollector.emit call, keeping collector, label
 * and result across suspensions so emit can be resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valvoro.nudge.ui.screens.home

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes the mapping collector's emit after a suspension.
internal class MapEmitContinuation(
    private val outer: HomeViewModel.MapCollector,
    continuation: Continuation<*>,
) : ContinuationImpl(continuation as Continuation<Any?>?) {
    var collector: FlowCollector<*>? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit of label is set before re-entering. emit then gets null as its value and
        // this object as its continuation, so it resumes from the stored fields.
        label = label or (Integer.MIN_VALUE)
        return outer.emit(null as Any?, this)
    }
}
