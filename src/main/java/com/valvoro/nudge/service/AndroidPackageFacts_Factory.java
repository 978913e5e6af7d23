/*
 * Dagger provider for AndroidPackageFacts. Each get() resolves the context, IO dispatcher and
 * logger at once, but hands the fourth dependency over as a deferred Lazy.
 */
package com.valvoro.nudge.service;

import android.content.Context;

import com.valvoro.nudge.domain.logging.NudgeLog;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AndroidPackageFacts_Factory implements Provider<AndroidPackageFacts> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<CoroutineDispatcher> ioProvider;

  private final javax.inject.Provider<NudgeLog> loggerProvider;

  /**
   * Raw-typed provider; this factory never fetches its value itself, only through the Lazy built
   * in get().
   */
  private final javax.inject.Provider installedAppsProvider;

  public AndroidPackageFacts_Factory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<CoroutineDispatcher> ioProvider, javax.inject.Provider<NudgeLog> loggerProvider,
      javax.inject.Provider installedAppsProvider) {
    this.contextProvider = contextProvider;
    this.ioProvider = ioProvider;
    this.loggerProvider = loggerProvider;
    this.installedAppsProvider = installedAppsProvider;
  }

  @Override
  public AndroidPackageFacts get() {
    // DoubleCheck.lazy calls the wrapped provider once, on the first Lazy.get(), and reuses that
    // result afterwards; since each get() makes a new Lazy, separate AndroidPackageFacts objects
    // do not share it.
    return newInstance(contextProvider.get(), ioProvider.get(), loggerProvider.get(),
        DoubleCheck.lazy(Providers.asDaggerProvider(installedAppsProvider)));
  }

  public static AndroidPackageFacts_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<CoroutineDispatcher> ioProvider, javax.inject.Provider<NudgeLog> loggerProvider,
      javax.inject.Provider installedAppsProvider) {
    return new AndroidPackageFacts_Factory(contextProvider, ioProvider, loggerProvider, installedAppsProvider);
  }

  /**
   * Callers that bypass the factory must pass their own Lazy; one that recomputes on each get()
   * would lose the once-only behavior.
   */
  public static AndroidPackageFacts newInstance(Context context, CoroutineDispatcher io,
      NudgeLog logger, Lazy installedApps) {
    return new AndroidPackageFacts(context, io, logger, installedApps);
  }
}
