/*
 * Supplies one TopBlockedWidget, created along with the receiver, and returns that same instance on
 * every call.
 */
package com.valvoro.nudge.ui.widget;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class TopBlockedWidgetReceiver extends GlanceAppWidgetReceiver {
    public final TopBlockedWidget glanceAppWidget = new TopBlockedWidget();

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.glanceAppWidget;
    }
}
