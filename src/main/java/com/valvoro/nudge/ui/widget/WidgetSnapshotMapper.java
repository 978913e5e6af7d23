/*
 * Declares one shared INSTANCE, created when the class loads, and nothing else.
 */
package com.valvoro.nudge.ui.widget;

public final class WidgetSnapshotMapper {
    public static final WidgetSnapshotMapper INSTANCE = new WidgetSnapshotMapper();
}
