/*
 * Supplies the Glance receiver with one TodayWidget, created along with the receiver and returned
 * on every call.
 */
package com.valvoro.nudge.ui.widget;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class TodayWidgetReceiver extends GlanceAppWidgetReceiver {
    public final TodayWidget glanceAppWidget = new TodayWidget();

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.glanceAppWidget;
    }
}
