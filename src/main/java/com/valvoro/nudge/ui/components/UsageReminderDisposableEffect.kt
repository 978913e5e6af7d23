/*
 * Registers a lifecycle observer that refreshes a permission state on resume for as long as the
 * calling DisposableEffect stays in composition. invoke builds a UsageReminderLifecycleObserver
 * with the same context and state, adds it to the owner's lifecycle, and returns a disposal result
 * that removes that same instance.
 */
package com.valvoro.nudge.ui.components

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * `DisposableEffect` body that attaches a [UsageReminderLifecycleObserver] to
 * the lifecycle owner on launch and removes it on dispose. [classId] selects
 * which state the observer refreshes.
 */
internal class UsageReminderDisposableEffect(
    private val owner: LifecycleOwner,
    private val context: Context,
    private val state: MutableState<*>,
    private val classId: Int,
) : Function1<DisposableEffectScope, Any> {
    override fun invoke(scope: DisposableEffectScope): Any {
        // Ids 0 and 1 pass through unchanged. Any other id becomes 2, so the observer takes its
        // full permission re-check branch.
        when (classId) {
            0 -> {
                val observer = UsageReminderLifecycleObserver(context, state, 0)
                owner.lifecycle.addObserver(observer)
                return scope.onDispose { owner.lifecycle.removeObserver(observer) }
            }
            1 -> {
                val observer = UsageReminderLifecycleObserver(context, state, 1)
                owner.lifecycle.addObserver(observer)
                return scope.onDispose { owner.lifecycle.removeObserver(observer) }
            }
            else -> {
                val observer = UsageReminderLifecycleObserver(context, state, 2)
                owner.lifecycle.addObserver(observer)
                return scope.onDispose { owner.lifecycle.removeObserver(observer) }
            }
        }
    }
}
