/*
 * Dagger provider that builds a NukeEnforcementSource from NudgePreferences and EssentialApps,
 * both pulled from injected providers at each get().
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.data.preferences.NudgePreferences;

import dagger.internal.Provider;

public final class NukeEnforcementSource_Factory implements Provider<NukeEnforcementSource> {
  private final javax.inject.Provider<NudgePreferences> preferencesProvider;

  /**
   * Holds the EssentialApps supplier; whether sources share an EssentialApps instance depends on
   * the binding behind this provider, not on this factory.
   */
  private final javax.inject.Provider<EssentialApps> essentialsProvider;

  public NukeEnforcementSource_Factory(javax.inject.Provider<NudgePreferences> preferencesProvider,
      javax.inject.Provider<EssentialApps> essentialsProvider) {
    this.preferencesProvider = preferencesProvider;
    this.essentialsProvider = essentialsProvider;
  }

  @Override
  public NukeEnforcementSource get() {
    // Preferences are resolved before essentials, so if both providers fail, the preferences error
    // is the one raised.
    return newInstance(preferencesProvider.get(), essentialsProvider.get());
  }

  public static NukeEnforcementSource_Factory create(
      javax.inject.Provider<NudgePreferences> preferencesProvider,
      javax.inject.Provider<EssentialApps> essentialsProvider) {
    return new NukeEnforcementSource_Factory(preferencesProvider, essentialsProvider);
  }

  public static NukeEnforcementSource newInstance(NudgePreferences preferences,
      EssentialApps essentials) {
    return new NukeEnforcementSource(preferences, essentials);
  }
}
