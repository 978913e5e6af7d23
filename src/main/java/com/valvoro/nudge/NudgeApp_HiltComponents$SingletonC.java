package com.valvoro.nudge;

import com.valvoro.nudge.service.BootReceiver;
import com.valvoro.nudge.service.NudgeAccessibilityService;
import com.valvoro.nudge.service.NudgeMonitorService;
import com.valvoro.nudge.service.ProtectionCheck;
import com.valvoro.nudge.ui.widget.NudgeWidgetEntryPoint;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager$ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * This is the root component. It implements each entry point interface so that receivers, services
 * and the widget can cast it and pull dependencies from the singleton graph.
 */
public abstract class NudgeApp_HiltComponents$SingletonC implements NudgeApp_GeneratedInjector, BootReceiver.BootReceiverEntryPoint, NudgeAccessibilityService.NudgeAccessibilityEntryPoint, NudgeMonitorService.MonitorEntryPoint, ProtectionCheck.ProtectionCheckEntryPoint, NudgeWidgetEntryPoint, ActivityRetainedComponentManager$ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
