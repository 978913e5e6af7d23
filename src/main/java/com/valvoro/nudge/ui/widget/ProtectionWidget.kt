package com.valvoro.nudge.ui.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import dagger.hilt.android.EntryPointAccessors

/**
 * Single-purpose widget: shows the Protection Master Switch state and lets the user flip it.
 *
 * Reads from [WidgetSnapshotStore] — if the snapshot is empty on first composition, we do one
 * awaited read via [WidgetReads] before calling provideContent so the widget has real data
 * rather than the EMPTY defaults on that very first frame.
 */
class ProtectionWidget : GlanceAppWidget() {

    /**
     * Single composes one layout at the default size, whatever size the widget is resized to.
     */
    override val sizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appContext = context.applicationContext
        val entry = EntryPointAccessors.fromApplication(appContext, NudgeWidgetEntryPoint::class.java)
        val store = entry.widgetSnapshotStore()

        // First-composition: if the in-memory store is empty, do one awaited read.
        if (store.protection == null) {
            // A failed read falls back to EMPTY instead of throwing, so provideContent is still
            // reached and the widget renders.
            val fresh = runCatching {
                WidgetReads.protection(entry)
            }.getOrDefault(WidgetSnapshot.Protection.EMPTY)
            store.protection = fresh
        }

        provideContent {
            ProtectionWidgetContent(store = store)
        }
    }
}
