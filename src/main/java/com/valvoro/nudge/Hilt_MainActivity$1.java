/*
 * Injects fields into four activity types from one context-available listener: the int passed to
 * the constructor picks the branch, and the held activity is cast to match it. Branches 0, 1 and
 * the default set the activity's injected flag first, so a later call returns early. Branch 2
 * hands off to the activity's own inject(). Preferences and the escape manager are read from the
 * singleton component reached through the activity's generated component.
 */
package com.valvoro.nudge;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import com.valvoro.nudge.data.preferences.NudgePreferences;
import com.valvoro.nudge.service.StrictModeEscapeManager;
import com.valvoro.nudge.ui.lock.StrictModeGuardActivity;
import com.valvoro.nudge.ui.lock.StrictModeGuardActivity_GeneratedInjector;
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity;
import com.valvoro.nudge.ui.overlay.PipEscapeActivity;
import com.valvoro.nudge.ui.overlay.PipEscapeActivity_GeneratedInjector;

public final class Hilt_MainActivity$1 implements OnContextAvailableListener {
    /**
     * Chooses the branch in onContextAvailable: 0 is MainActivity, 1 is StrictModeGuardActivity, 2
     * is BlockOverlayActivity, and any other value is PipEscapeActivity. It must agree with
     * this$0's real class, or the cast throws ClassCastException.
     */
    public final int $r8$classId;
    public final ComponentActivity this$0;

    @Override
    public final void onContextAvailable(Context context) {
        switch ($r8$classId) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.this$0;
                if (mainActivity.injected) {
                    return;
                }
                // The flag is set before the fields are filled, so a repeated callback for the
                // same activity returns at the check above and does nothing.
                mainActivity.injected = true;
                mainActivity.nudgePreferences = (NudgePreferences) ((DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl) (MainActivity_GeneratedInjector) mainActivity.generatedComponent()).singletonCImpl.provideNudgePreferencesProvider.get();
                return;
            case 1:
                StrictModeGuardActivity strictModeGuardActivity = (StrictModeGuardActivity) this.this$0;
                if (strictModeGuardActivity.injected) {
                    return;
                }
                strictModeGuardActivity.injected = true;
                // Both fields below come from this one singletonCImpl, fetched once, so both
                // provider lookups go through the same singleton component.
                DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl) (StrictModeGuardActivity_GeneratedInjector) strictModeGuardActivity.generatedComponent()).singletonCImpl;
                strictModeGuardActivity.nudgePreferences = (NudgePreferences) singletonCImpl.provideNudgePreferencesProvider.get();
                strictModeGuardActivity.escapeManager = (StrictModeEscapeManager) singletonCImpl.strictModeEscapeManagerProvider.get();
                return;
            case 2:
                ((BlockOverlayActivity) this.this$0).inject();
                return;
            // Catches every id other than 0, 1 and 2, so an unexpected id still lands here and is
            // cast to PipEscapeActivity.
            default:
                PipEscapeActivity pipEscapeActivity = (PipEscapeActivity) this.this$0;
                if (pipEscapeActivity.injected) {
                    return;
                }
                pipEscapeActivity.injected = true;
                ((PipEscapeActivity_GeneratedInjector) pipEscapeActivity.generatedComponent()).getClass();
                return;
        }
    }

    public Hilt_MainActivity$1(ComponentActivity componentActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = componentActivity;
    }
}
