/*
 * Dagger provider that constructs a FollowingSteerExecutor around a NudgeLogger on each get().
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.util.NudgeLogger;

import dagger.internal.Provider;

public final class FollowingSteerExecutor_Factory implements Provider<FollowingSteerExecutor> {
  private final javax.inject.Provider<NudgeLogger> loggerProvider;

  public FollowingSteerExecutor_Factory(javax.inject.Provider<NudgeLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public FollowingSteerExecutor get() {
    // The logger is fetched per call; the executor receives only it, with no context or
    // preferences.
    return newInstance(loggerProvider.get());
  }

  /**
   * Stores the provider without reading it, so creating the factory has no side effects.
   */
  public static FollowingSteerExecutor_Factory create(javax.inject.Provider<NudgeLogger> loggerProvider) {
    return new FollowingSteerExecutor_Factory(loggerProvider);
  }

  public static FollowingSteerExecutor newInstance(NudgeLogger logger) {
    return new FollowingSteerExecutor(logger);
  }
}
