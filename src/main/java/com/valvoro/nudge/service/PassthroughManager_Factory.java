/*
 * Dagger provider that constructs a new PassthroughManager, which takes no dependencies, on each
 * get().
 */
package com.valvoro.nudge.service;

import dagger.internal.Provider;

public final class PassthroughManager_Factory implements Provider<PassthroughManager> {
  @Override
  public PassthroughManager get() {
    return newInstance();
  }

  public static PassthroughManager_Factory create() {
    // Hands back the single factory held by InstanceHolder, which is initialized on first access.
    return InstanceHolder.INSTANCE;
  }

  public static PassthroughManager newInstance() {
    return new PassthroughManager();
  }

  public static final class InstanceHolder {
    private static final PassthroughManager_Factory INSTANCE = new PassthroughManager_Factory();

    private InstanceHolder() {}
  }
}
