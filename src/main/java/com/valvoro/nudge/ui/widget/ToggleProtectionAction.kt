package com.valvoro.nudge.ui.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.updateAll
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first

/**
 * Toggles the global-enabled flag. Honours strict-mode lock and Nuke cooldown.
 *
 * Routes through [NudgePreferences.setGlobalEnabled] via [NudgeWidgetEntryPoint].
 *
 * NOTE: disabling from the widget is refused while strict mode is on or a Nuke is active;
 * re-enabling is always allowed.
 */
class ToggleProtectionAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        val appContext = context.applicationContext
        val entry = EntryPointAccessors.fromApplication(appContext, NudgeWidgetEntryPoint::class.java)
        val prefs = entry.nudgePreferences()

        // first() takes each current value once instead of collecting, so the decision uses a
        // single read of all three flags.
        val currentGlobal = prefs.isGlobalEnabled.first()
        val strict = prefs.isStrictModeEnabled.first()
        val nukeState = prefs.nukeState.first()

        // A gated disable is a silent no-op: the flag stays true, but every widget is still
        // re-rendered below.
        if (currentGlobal) {
            // Only allow disabling when ungated.
            if (!strict && !nukeState.active) {
                // Only this branch can turn protection off.
                prefs.setGlobalEnabled(false)
            }
        } else {
            // Re-enabling is always allowed.
            prefs.setGlobalEnabled(true)
        }
        // Re-render every ProtectionWidget instance so it shows the toggled value.
        ProtectionWidget().updateAll(context)
    }
}
