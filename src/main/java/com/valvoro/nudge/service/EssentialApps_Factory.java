/*
 * Dagger provider that creates an EssentialApps from a Context and a NudgeLog logger.
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.domain.logging.NudgeLog;

import dagger.internal.Provider;

public final class EssentialApps_Factory implements Provider<EssentialApps> {
  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Typed to domain.logging.NudgeLog, a different type from the util.NudgeLogger that several
   * sibling factories take.
   */
  private final javax.inject.Provider<NudgeLog> loggerProvider;

  public EssentialApps_Factory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<NudgeLog> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EssentialApps get() {
    // Both dependencies are resolved at call time, so a failing provider surfaces here rather than
    // when the factory is created.
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static EssentialApps_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<NudgeLog> loggerProvider) {
    return new EssentialApps_Factory(contextProvider, loggerProvider);
  }

  public static EssentialApps newInstance(Context context, NudgeLog logger) {
    return new EssentialApps(context, logger);
  }
}
