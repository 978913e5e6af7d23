/*
 * Re-reads permission state each time the observed lifecycle reaches ON_RESUME. A permission
 * changed while the screen was paused, for example in a settings screen, is therefore picked up on
 * return. All other lifecycle events are ignored. The result is written into the shared
 * MutableState, which recomposes whatever reads it.
 */
package com.valvoro.nudge.ui.components

import com.valvoro.nudge.util.hasUsageAccess
import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.MutableState
import com.valvoro.nudge.service.BounceCheckInNotifier
import com.valvoro.nudge.service.UseReminderNotifier
import com.valvoro.nudge.ui.screens.settings.PermissionStates
import com.valvoro.nudge.ui.screens.settings.readAccessibilityState

/**
 * Lifecycle observer that refreshes [state] on `ON_RESUME`. [classId] selects
 * the re-check: use-reminder notifications, bounce check-in notifications, or
 * the full set of permission states.
 */
internal class UsageReminderLifecycleObserver(
    private val context: Context,
    private val state: MutableState<*>,
    private val classId: Int,
) : androidx.lifecycle.LifecycleEventObserver {
    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (classId) {
            0 -> {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    // Ids 0 and 1 expect state to hold a Boolean. Because of erasure the cast is
                    // unchecked, so a state of another type is only caught when a reader gets the
                    // wrong value.
                    val canPost = UseReminderNotifier.canPost(context)
                    (state as MutableState<Boolean>).value = canPost
                }
            }
            1 -> {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    val canPost = BounceCheckInNotifier.canPost(context)
                    (state as MutableState<Boolean>).value = canPost
                }
            }
            else -> {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    // The accessibility read supplies working and crashed, while overlay and usage
                    // access are queried again here, so all four fields are rebuilt together.
                    val readState = readAccessibilityState(context)
                    (state as MutableState<PermissionStates?>).value = PermissionStates(
                        readState.working,
                        readState.crashed,
                        Settings.canDrawOverlays(context),
                        hasUsageAccess(context),
                    )
                }
            }
        }
    }
}
