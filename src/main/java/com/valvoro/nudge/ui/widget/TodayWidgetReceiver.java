/*
 * Supplies the Glance receiver with one TodayWidget built with argument 0, created along with the
 * receiver and returned on every call.
 */
package com.valvoro.nudge.ui.widget;

import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

public final class TodayWidgetReceiver extends GlanceAppWidgetReceiver {
    public final TodayWidget glanceAppWidget = new TodayWidget(0);

    @Override
    public final GlanceAppWidget getGlanceAppWidget() {
        return this.glanceAppWidget;
    }
}
