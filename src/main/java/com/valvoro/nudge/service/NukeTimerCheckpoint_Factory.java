/*
 * Dagger provider that pairs NudgePreferences with a NukeClock to construct a NukeTimerCheckpoint
 * on each get().
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.data.preferences.NudgePreferences;
import com.valvoro.nudge.domain.nuke.NukeClock;

import dagger.internal.Provider;

public final class NukeTimerCheckpoint_Factory implements Provider<NukeTimerCheckpoint> {
  private final javax.inject.Provider<NudgePreferences> preferencesProvider;

  /**
   * Typed to NukeClock rather than a concrete clock, so whichever clock binding the graph supplies
   * is passed through unchanged.
   */
  private final javax.inject.Provider<NukeClock> clockProvider;

  public NukeTimerCheckpoint_Factory(javax.inject.Provider<NudgePreferences> preferencesProvider,
      javax.inject.Provider<NukeClock> clockProvider) {
    this.preferencesProvider = preferencesProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public NukeTimerCheckpoint get() {
    // Each call resolves both dependencies and builds a new checkpoint; this factory caches no
    // instance.
    return newInstance(preferencesProvider.get(), clockProvider.get());
  }

  public static NukeTimerCheckpoint_Factory create(javax.inject.Provider<NudgePreferences> preferencesProvider,
      javax.inject.Provider<NukeClock> clockProvider) {
    return new NukeTimerCheckpoint_Factory(preferencesProvider, clockProvider);
  }

  public static NukeTimerCheckpoint newInstance(NudgePreferences preferences, NukeClock clock) {
    return new NukeTimerCheckpoint(preferences, clock);
  }
}
