/*
 * Hilt base activity for BlockOverlayActivity. It lazily builds an activity component manager and
 * copies nine dependencies from the app's singleton component into fields of the subclass. It also
 * ties a saved-state holder to the activity lifecycle. The constructor registers a listener that
 * runs when the context becomes available; onCreate sets the holder's ViewModel creation extras,
 * and onDestroy clears the holder. Injection casts generatedComponent() to the injector marker and
 * then to the concrete activity component to reach singletonCImpl.
 */
package com.valvoro.nudge.ui.overlay;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.valvoro.nudge.DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl;
import com.valvoro.nudge.DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl;
import com.valvoro.nudge.Hilt_MainActivity$1;
import com.valvoro.nudge.data.preferences.NudgePreferences;
import com.valvoro.nudge.data.repository.DeviceGroupMembers;
import com.valvoro.nudge.data.repository.RedirectAppRepository;
import com.valvoro.nudge.domain.block.WebBlockEscape;
import com.valvoro.nudge.domain.logging.NudgeLog;
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase;
import com.valvoro.nudge.service.BlockLaunchGuard;
import com.valvoro.nudge.service.EmergencyPassManager;
import com.valvoro.nudge.service.PassthroughManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;


public abstract class Hilt_BlockOverlayActivity extends ComponentActivity implements GeneratedComponentManager {
    /**
     * Volatile so that a manager assigned inside the lock in activityComponentManager() is seen
     * fully built by other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private SavedStateHandleHolder savedStateHandleHolder;
    private final Object componentManagerLock = new Object();
    /**
     * Set by the first inject() call so that later calls return at once.
     */
    private boolean injected = false;

    public Hilt_BlockOverlayActivity() {
        addOnContextAvailableListener(new Hilt_MainActivity$1((BlockOverlayActivity) this, 2));
    }

    /**
     * Returns the same lazily built manager as activityComponentManager(), typed as the general
     * interface.
     */
    public GeneratedComponentManager componentManager() {
        return activityComponentManager();
    }

    /**
     * Called only from activityComponentManager(), while componentManagerLock is held and the
     * field is still null.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override // androidx.activity.ComponentActivity, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set before any lookups, so a provider that fails still leaves the activity
        // marked injected, and a retry fetches nothing.
        this.injected = true;
        // generatedComponent() must return an object that implements this marker. The next step
        // narrows it to the concrete ActivityCImpl to reach its singleton component.
        BlockOverlayActivity_GeneratedInjector blockOverlayActivity_GeneratedInjector = (BlockOverlayActivity_GeneratedInjector) generatedComponent();
        // Casting this throws ClassCastException unless the instance is a BlockOverlayActivity.
        BlockOverlayActivity blockOverlayActivity = (BlockOverlayActivity) this;
        DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl = ((DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl) blockOverlayActivity_GeneratedInjector).singletonCImpl;
        // Each field gets the value from get() on the singleton component's provider, so whether
        // an instance is shared or new depends on how that provider is scoped.
        blockOverlayActivity.passthroughManager = (PassthroughManager) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.passthroughManagerProvider.get();
        blockOverlayActivity.nudgePreferences = (NudgePreferences) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.provideNudgePreferencesProvider.get();
        blockOverlayActivity.emergencyPassManager = (EmergencyPassManager) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.emergencyPassManagerProvider.get();
        blockOverlayActivity.recordWalkAway = (RecordWalkAwayUseCase) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.recordWalkAwayUseCaseProvider.get();
        blockOverlayActivity.rootLogger = (NudgeLog) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.provideNudgeLogProvider.get();
        blockOverlayActivity.blockLaunchGuard = (BlockLaunchGuard) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.blockLaunchGuardProvider.get();
        blockOverlayActivity.redirectAppRepository = (RedirectAppRepository) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.redirectAppRepositoryProvider.get();
        blockOverlayActivity.deviceGroupMembers = (DeviceGroupMembers) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.deviceGroupMembersProvider.get();
        blockOverlayActivity.webBlockEscape = (WebBlockEscape) daggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl.webBlockEscapeProvider.get();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the Application does not host a Hilt component, the holder stays null and onDestroy
        // skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStateHandleHolder = activityComponentManager().getSavedStateHandleHolder();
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

    public final ActivityComponentManager activityComponentManager() {
        // Double-checked locking: the unlocked read avoids the lock once the manager exists, and
        // the second check under componentManagerLock stops two threads from both calling
        // createComponentManager().
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
}
