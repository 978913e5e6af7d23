/*
 * Dagger provider that builds a TabCoverOverlayManager from an application Context and a
 * NudgeLogger.
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.util.NudgeLogger;

import dagger.internal.Provider;

public final class TabCoverOverlayManager_Factory implements Provider<TabCoverOverlayManager> {
  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<NudgeLogger> loggerProvider;

  public TabCoverOverlayManager_Factory(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TabCoverOverlayManager get() {
    // Queries both providers each time and constructs a new manager, so two calls yield two
    // distinct managers.
    return newInstance(appContextProvider.get(), loggerProvider.get());
  }

  /**
   * Captures the providers without invoking them; construction waits until get().
   */
  public static TabCoverOverlayManager_Factory create(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<NudgeLogger> loggerProvider) {
    return new TabCoverOverlayManager_Factory(appContextProvider, loggerProvider);
  }

  /**
   * Direct construction path that takes already-resolved arguments.
   */
  public static TabCoverOverlayManager newInstance(Context appContext, NudgeLogger logger) {
    return new TabCoverOverlayManager(appContext, logger);
  }
}
