/*
 * Dagger provider that builds a TimeRemainingOverlayManager from an application Context and a
 * NudgeLogger on every get().
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.util.NudgeLogger;

import dagger.internal.Provider;

public final class TimeRemainingOverlayManager_Factory implements Provider<TimeRemainingOverlayManager> {
  /**
   * The name says application context, but the factory passes on whatever Context the provider
   * returns without checking it.
   */
  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<NudgeLogger> loggerProvider;

  public TimeRemainingOverlayManager_Factory(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TimeRemainingOverlayManager get() {
    // The Context is resolved before the logger, and each call yields a separate manager instance.
    return newInstance(appContextProvider.get(), loggerProvider.get());
  }

  public static TimeRemainingOverlayManager_Factory create(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    return new TimeRemainingOverlayManager_Factory(appContextProvider, loggerProvider);
  }

  /**
   * Static path used when both arguments are already available.
   */
  public static TimeRemainingOverlayManager newInstance(Context appContext, NudgeLogger logger) {
    return new TimeRemainingOverlayManager(appContext, logger);
  }
}
