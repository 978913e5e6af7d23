/*
 * Sets up dependency injection for PipEscapeActivity. A context-available listener is registered
 * during construction, and a single component manager is created lazily. In onCreate, when the
 * application supports generated components, the SavedStateHandleHolder is fetched and filled with
 * default extras if it is invalid. That holder is cleared again in onDestroy, and ViewModels come
 * from a factory that wraps the default one.
 */
package com.valvoro.nudge.ui.overlay;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.valvoro.nudge.Hilt_MainActivity$1;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base activity of PipEscapeActivity: builds one ActivityComponentManager, injects through
 * Hilt_MainActivity$1 (id 3) and serves Hilt's ViewModel factory.
 */
public abstract class Hilt_PipEscapeActivity extends ComponentActivity implements GeneratedComponentManager {
    /**
     * The field is volatile so the second null check in componentManager() sees a fully built
     * manager.
     */
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder savedStateHandleHolder;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * The listener is registered in the constructor so it is already in place when
     * ComponentActivity makes the context available during onCreate.
     */
    public Hilt_PipEscapeActivity() {
        addOnContextAvailableListener(new Hilt_MainActivity$1((PipEscapeActivity) this, 3));
    }

    /**
     * The double-checked lock ensures only one ActivityComponentManager is created, even if
     * several threads call this at the same time.
     */
    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped, so ViewModels the wrapper does not handle still come
        // from the activity's usual factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is fetched only when the application is itself a GeneratedComponentManager.
        // Otherwise savedStateHandleHolder stays null, and onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStateHandleHolder;
            // An invalid holder receives the activity's default creation extras before any
            // ViewModel is created.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers activities whose onCreate never set the holder.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }
}
