/*
 * Refreshes a permission state held in a shared MutableState, either once per call or continuously
 * while a DisposableEffect is active. Cases 0 and 1 ignore their argument, write the notifier's
 * canPost result and return Unit. The default case registers a content observer on the
 * accessibility services setting and rebuilds a PermissionStates on each change. It returns a
 * disposal result that unregisters that observer.
 */
package com.valvoro.nudge.ui.components

import com.valvoro.nudge.util.hasUsageAccess
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.valvoro.nudge.service.BounceCheckInNotifier
import com.valvoro.nudge.service.ProtectionStatus
import com.valvoro.nudge.service.UseReminderNotifier
import com.valvoro.nudge.ui.screens.settings.PermissionStates
import com.valvoro.nudge.ui.screens.settings.readAccessibilityState

/**
 * Callbacks that refresh a permission state. Cases 0 and 1 take a Boolean
 * result and re-check whether the notifier can post; the default case is a
 * `DisposableEffect` body that watches the accessibility services setting.
 */
internal class UsageReminderPermissionEffect(
    private val context: Context,
    private val state: MutableState<*>,
    private val classId: Int,
) : Function1<Any, Any> {
    override fun invoke(it: Any): Any {
        when (classId) {
            0 -> {
                val canPost = UseReminderNotifier.canPost(context)
                (state as MutableState<Boolean>).value = canPost
            }
            1 -> {
                val canPost = BounceCheckInNotifier.canPost(context)
                (state as MutableState<Boolean>).value = canPost
            }
            else -> {
                // DisposableEffect's receiver is DisposableEffectScope — required for onDispose.
                val scope = it as DisposableEffectScope
                // A main-looper Handler delivers onChange on the main thread, where Compose state
                // is written.
                val handler = Handler(Looper.getMainLooper())
                val observer = object : ContentObserver(handler) {
                    override fun onChange(selfChange: Boolean) {
                        // Each change rebuilds all four fields, not only the accessibility ones,
                        // so overlay and usage access are also current after the setting changes.
                        val readState = readAccessibilityState(context)
                        (state as MutableState<PermissionStates?>).value = PermissionStates(
                            readState.working,
                            readState.crashed,
                            Settings.canDrawOverlays(context),
                            hasUsageAccess(context),
                        )
                    }
                }
                // notifyForDescendants is false, so only changes to this exact URI trigger
                // onChange.
                context.contentResolver.registerContentObserver(
                    ProtectionStatus.ACCESSIBILITY_SERVICES_URI,
                    false,
                    observer
                )
                // Unregistering on dispose keeps the observer, which holds the Context and state,
                // from outliving the effect.
                return scope.onDispose { context.contentResolver.unregisterContentObserver(observer) }
            }
        }
        return Unit
    }
}
