/*
 * Supplies one TodayWidget built with argument 1, unlike the 0 in TodayWidgetReceiver, and returns
 * that same instance on every call.
 */
package com.valvoro.nudge.ui.widget;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class TopBlockedWidgetReceiver extends GlanceAppWidgetReceiver {
    public final TodayWidget glanceAppWidget = new TodayWidget(1);

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.glanceAppWidget;
    }
}
