/*
 * Declares the four nested component types of the app's Hilt graph. Each one is an abstract class
 * that joins a Hilt component interface with the injector and entry-point interfaces that
 * component must serve. They chain through builder entry points: SingletonC carries the entry
 * point for building the retained component, ActivityRetainedC carries the one for building
 * activity components, and ActivityC serves the ViewModel factory entry points backed by
 * ViewModelC's provider map. Each class is abstract, so every method its interfaces declare has to
 * be provided by a concrete subclass.
 */
package com.valvoro.nudge;

import com.valvoro.nudge.service.BootReceiver;
import com.valvoro.nudge.service.NudgeAccessibilityService;
import com.valvoro.nudge.service.NudgeMonitorService;
import com.valvoro.nudge.service.ProtectionCheck;
import com.valvoro.nudge.ui.widget.NudgeWidgetEntryPoint;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import com.valvoro.nudge.ui.lock.StrictModeGuardActivity_GeneratedInjector;
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity_GeneratedInjector;
import com.valvoro.nudge.ui.overlay.PipEscapeActivity_GeneratedInjector;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component types of the app's graph; the Dagger*Impl classes beside it extend them.
 */
public final class NudgeApp_HiltComponents {
    /**
     * The private constructor keeps this class a holder for the nested types only; it cannot be
     * instantiated.
     */
    private NudgeApp_HiltComponents() {
    }

    /**
     * The app-wide component. The receiver, accessibility service, monitor service, protection
     * check and widget pull their dependencies through the entry-point interfaces listed here, so
     * a new entry point interface has to be added to this list before it can be resolved from this
     * component.
     */
    public abstract static class SingletonC implements SingletonComponent, NudgeApp_GeneratedInjector, BootReceiver.BootReceiverEntryPoint, NudgeAccessibilityService.NudgeAccessibilityEntryPoint, NudgeMonitorService.MonitorEntryPoint, ProtectionCheck.ProtectionCheckEntryPoint, NudgeWidgetEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
    }

    /** Kept across configuration changes; builds the activity components. */
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    }

    /** One per activity; injects the four entry-point activities and serves their ViewModel factory. */
    public abstract static class ActivityC implements ActivityComponent, MainActivity_GeneratedInjector, StrictModeGuardActivity_GeneratedInjector, BlockOverlayActivity_GeneratedInjector, PipEscapeActivity_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
    }

    /** One per ViewModel; holds the map of ViewModel providers. */
    public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    }
}
