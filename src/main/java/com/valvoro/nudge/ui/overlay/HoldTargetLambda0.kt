/*
 * Packs two one-argument lambdas into one class, with the branch fixed by the constructor that
 * sets classId. Branch 0 describes the hold target to accessibility services as a button whose
 * click completes the hold. Branch 1 forwards a stored id and the caller's continuation to a dao
 * helper and returns whatever that helper returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import com.valvoro.nudge.data.db.dao.AppGroupDao_Impl
import kotlin.coroutines.Continuation

/**
 * Shared implementation of two one-argument lambdas, selected by [classId]:
 * the hold target's semantics block (0) or a deferred call into [AppGroupDao_Impl] (1).
 */
class HoldTargetLambda0 : (Any?) -> Any? {
    @JvmField
    val classId: Int

    @JvmField
    val longValue: Long

    /**
     * Holds the completed state for branch 0 or the dao for branch 1. Invoke casts it by classId,
     * so the fields must come from the matching constructor.
     */
    @JvmField
    val target: Any?

    constructor(seconds: Long, completed: MutableState<*>) {
        classId = 0
        longValue = seconds
        target = completed
    }

    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val state = target as MutableState<Any?>
                val configuration = arg as SemanticsConfiguration
                configuration.role = Role.Button
                val seconds = longValue
                configuration.contentDescription =
                    "Hold to open. Press and hold for " + seconds + " seconds. Let go and it starts over."
                val label = "Open after " + seconds + " seconds"
                // HoldTargetLambda3 branch 0 sets the state to true and returns true, which the
                // action needs as its handled result. With seconds 5 the label reads "Open after 5
                // seconds".
                val action = HoldTargetLambda3(state, 0)
                configuration.set(SemanticsActions.OnClick, AccessibilityAction(label, action as () -> Boolean))
                return Unit
            }
            else -> return AppGroupDao_Impl.`$r8$lambda$W2B6GFgDNS_BoqVE_d_Ptb0K5Sg`(
                target as AppGroupDao_Impl,
                longValue,
                arg as Continuation<*>
            )
        }
    }

    constructor(dao: AppGroupDao_Impl, id: Long) {
        classId = 1
        target = dao
        longValue = id
    }
}
