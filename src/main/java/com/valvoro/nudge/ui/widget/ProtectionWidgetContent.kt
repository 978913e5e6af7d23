/*
 * Draws the protection widget from the last protection snapshot held in WidgetSnapshotStore. It
 * shows a status label colored by ProtectionState, then either a lock note or a toggle button. The
 * whole column links to the settings route through openRoute, while the button runs
 * ToggleProtectionAction as a callback. Nothing here reads the database; store.protection is only
 * read when this composes.
 */
package com.valvoro.nudge.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Button
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * Protection on, off or degraded, with the toggle. While strict mode or a Nuke is on, turning it
 * off is refused (ToggleProtectionAction), so the button is not offered. Tapping the text opens
 * Settings.
 */
@Composable
fun ProtectionWidgetContent(store: WidgetSnapshotStore) {
    // With no snapshot published yet, Protection.EMPTY stands in so the widget still draws
    // something.
    val protection = store.protection ?: WidgetSnapshot.Protection.EMPTY
    NudgeGlanceTheme {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(GlanceTheme.colors.widgetBackground)
                .cornerRadius(16.dp)
                .padding(12.dp)
                .clickable(openRoute("settings")),
        ) {
            Text("Protection", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp))
            // The when is exhaustive over the enum, so a new ProtectionState value will not
            // compile until it has a label and a color here.
            val (label, color) = when (protection.state) {
                ProtectionState.ON -> "On" to GlanceTheme.colors.primary
                ProtectionState.DEGRADED -> "Needs attention" to GlanceTheme.colors.error
                ProtectionState.OFF -> "Off" to GlanceTheme.colors.onSurfaceVariant
            }
            Text(label, style = TextStyle(color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold))
            // A lock applies only while protection is on. With enabled = false and
            // strictModeEnabled = true, locked is false and "Turn on" is still offered.
            val locked = protection.enabled && (protection.strictModeEnabled || protection.nukeActive)
            when {
                // Branch order matters: when both Nuke and strict mode are set, the Nuke note
                // wins.
                locked && protection.nukeActive -> Text("Locked by Nuke", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 11.sp))
                locked -> Text("Locked by Strict Mode", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 11.sp))
                else -> Button(
                    text = if (protection.enabled) "Turn off" else "Turn on",
                    onClick = actionRunCallback<ToggleProtectionAction>(),
                )
            }
        }
    }
}
