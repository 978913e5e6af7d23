/*
 * Supplies the Glance receiver with one ProtectionWidget, created along with the receiver and
 * returned unchanged on every getGlanceAppWidget call.
 */
package com.valvoro.nudge.ui.widget;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class ProtectionWidgetReceiver extends GlanceAppWidgetReceiver {
    public final ProtectionWidget glanceAppWidget = new ProtectionWidget();

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.glanceAppWidget;
    }
}
