/*
 * Dagger provider that creates a dependency-free StrictModeEscapeManager anew on each get().
 */
package com.valvoro.nudge.service;

import dagger.internal.Provider;

public final class StrictModeEscapeManager_Factory implements Provider<StrictModeEscapeManager> {
  @Override
  public StrictModeEscapeManager get() {
    return newInstance();
  }

  public static StrictModeEscapeManager_Factory create() {
    // The factory itself is a lazily created singleton; only the managers it produces are new per
    // call.
    return InstanceHolder.INSTANCE;
  }

  public static StrictModeEscapeManager newInstance() {
    return new StrictModeEscapeManager();
  }

  public static final class InstanceHolder {
    private static final StrictModeEscapeManager_Factory INSTANCE = new StrictModeEscapeManager_Factory();

    private InstanceHolder() {}
  }
}
