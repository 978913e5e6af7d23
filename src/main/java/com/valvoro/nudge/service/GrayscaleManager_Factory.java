/*
 * Dagger provider that builds a GrayscaleManager from a Context resolved at each get().
 */
package com.valvoro.nudge.service;

import android.content.Context;

import dagger.internal.Provider;

public final class GrayscaleManager_Factory implements Provider<GrayscaleManager> {
  private final javax.inject.Provider<Context> contextProvider;

  public GrayscaleManager_Factory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GrayscaleManager get() {
    // No caching: each call constructs a separate manager from whatever Context the provider
    // returns.
    return newInstance(contextProvider.get());
  }

  public static GrayscaleManager_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new GrayscaleManager_Factory(contextProvider);
  }

  /**
   * Direct path that skips the provider entirely.
   */
  public static GrayscaleManager newInstance(Context context) {
    return new GrayscaleManager(context);
  }
}
