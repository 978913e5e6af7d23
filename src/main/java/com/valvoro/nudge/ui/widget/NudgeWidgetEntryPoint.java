/*
 * The graph's pieces the widgets read; widgets are not injected, so they reach these through
 * EntryPointAccessors.fromApplication.
 */
package com.valvoro.nudge.ui.widget;

import com.valvoro.nudge.data.preferences.NudgePreferences;
import com.valvoro.nudge.data.repository.ScreenTimeProvider;
import com.valvoro.nudge.data.repository.UsageRepository;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface NudgeWidgetEntryPoint {
    WidgetSnapshotStore widgetSnapshotStore();

    NudgePreferences nudgePreferences();

    ScreenTimeProvider screenTimeProvider();

    UsageRepository usageRepository();
}
