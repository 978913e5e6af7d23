/*
 * Dagger provider that builds an AndroidNukeClock from a Context supplied by an injected provider.
 */
package com.valvoro.nudge.service;

import android.content.Context;

import dagger.internal.Provider;

public final class AndroidNukeClock_Factory implements Provider<AndroidNukeClock> {
  private final javax.inject.Provider<Context> contextProvider;

  public AndroidNukeClock_Factory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidNukeClock get() {
    // Resolves the Context on each call, so every get() yields a fresh clock.
    return newInstance(contextProvider.get());
  }

  public static AndroidNukeClock_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new AndroidNukeClock_Factory(contextProvider);
  }

  /**
   * Direct construction path for a Context already in hand.
   */
  public static AndroidNukeClock newInstance(Context context) {
    return new AndroidNukeClock(context);
  }
}
