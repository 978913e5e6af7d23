/*
 * Dagger provider that combines a Context and NudgePreferences into a new EmergencyPassManager on
 * each get().
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.data.preferences.NudgePreferences;

import dagger.internal.Provider;

public final class EmergencyPassManager_Factory implements Provider<EmergencyPassManager> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<NudgePreferences> prefsProvider;

  public EmergencyPassManager_Factory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<NudgePreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public EmergencyPassManager get() {
    // Arguments go to the constructor in declaration order, context first; the providers, not this
    // factory, decide whether the preferences object is shared.
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  /**
   * Wraps the two providers without calling them; nothing is resolved until get().
   */
  public static EmergencyPassManager_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<NudgePreferences> prefsProvider) {
    return new EmergencyPassManager_Factory(contextProvider, prefsProvider);
  }

  public static EmergencyPassManager newInstance(Context context, NudgePreferences prefs) {
    return new EmergencyPassManager(context, prefs);
  }
}
