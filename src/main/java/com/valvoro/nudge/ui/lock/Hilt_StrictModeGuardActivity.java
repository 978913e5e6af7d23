/*
 * Base activity that hooks a ComponentActivity into Hilt's activity-scoped component. The
 * constructor registers a listener that runs when the activity's context becomes available. The
 * component manager is built lazily on first use. onCreate links the manager's saved-state holder
 * to the default ViewModel creation extras, and onDestroy clears that holder. The default
 * ViewModel factory is wrapped so Hilt can supply ViewModels for this activity.
 */
package com.valvoro.nudge.ui.lock;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.valvoro.nudge.Hilt_MainActivity$1;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;


public abstract class Hilt_StrictModeGuardActivity extends ComponentActivity implements GeneratedComponentManager {
    /**
     * Volatile so that the double-checked initialisation in componentManager() shows a fully built
     * manager to other threads.
     */
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder savedStateHandleHolder;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_StrictModeGuardActivity() {
        // This casts itself to the subclass, so any instance that is not a StrictModeGuardActivity
        // throws ClassCastException during construction.
        addOnContextAvailableListener(new Hilt_MainActivity$1((StrictModeGuardActivity) this, 1));
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the unlocked check keeps the common path cheap, and the second
        // check under the lock stops two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.activity.ComponentActivity, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the Application does not host a Hilt component, holder setup is skipped, so
        // savedStateHandleHolder stays null and onDestroy does nothing.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStateHandleHolder;
            // Extras are filled only while the holder has none, so a value already on it is never
            // overwritten.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
