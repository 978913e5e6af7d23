/*
 * Base application that owns the app's singleton component and injects NudgeApp's fields from it.
 * The component is built through the supplier below when the manager first needs it, and onCreate
 * asks for it and injects before Application.onCreate runs.
 */
package com.valvoro.nudge;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base application that owns the singleton component. NudgeApp's fields are injected once, before
 * its own onCreate body runs.
 */
public abstract class Hilt_NudgeApp extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    /**
     * The supplier runs only when the manager first needs a component, so the context module wraps
     * a fully constructed application.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerNudgeApp_HiltComponents_SingletonC.builder().applicationContextModule(new ApplicationContextModule(Hilt_NudgeApp.this)).build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag keeps injection to a single run even if onCreate is entered again.
        if (!this.injected) {
            this.injected = true;
            ((NudgeApp_GeneratedInjector) generatedComponent()).injectNudgeApp((NudgeApp) this);
        }
        super.onCreate();
    }
}
