/*
 * Dagger provider that builds a CounterOverlayManager from an application Context and a
 * NudgeLogger, both fetched from injected providers.
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.util.NudgeLogger;

import dagger.internal.Provider;

public final class CounterOverlayManager_Factory implements Provider<CounterOverlayManager> {
  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<NudgeLogger> loggerProvider;

  public CounterOverlayManager_Factory(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CounterOverlayManager get() {
    // Both providers are queried on every call and a new manager is built each time, so two get()
    // calls never return the same object.
    return newInstance(appContextProvider.get(), loggerProvider.get());
  }

  public static CounterOverlayManager_Factory create(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    return new CounterOverlayManager_Factory(appContextProvider, loggerProvider);
  }

  /**
   * Direct construction path for callers that already hold the context and logger.
   */
  public static CounterOverlayManager newInstance(Context appContext, NudgeLogger logger) {
    return new CounterOverlayManager(appContext, logger);
  }
}
