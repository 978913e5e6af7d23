/*
 * Dagger provider that builds a new BlockLaunchGuard with no arguments on every get().
 */
package com.valvoro.nudge.service;

import dagger.internal.Provider;

public final class BlockLaunchGuard_Factory implements Provider<BlockLaunchGuard> {
  @Override
  public BlockLaunchGuard get() {
    return newInstance();
  }

  public static BlockLaunchGuard_Factory create() {
    // Returns one shared factory; the holder class defers its creation until the first create()
    // call.
    return InstanceHolder.INSTANCE;
  }

  public static BlockLaunchGuard newInstance() {
    return new BlockLaunchGuard();
  }

  public static final class InstanceHolder {
    private static final BlockLaunchGuard_Factory INSTANCE = new BlockLaunchGuard_Factory();

    private InstanceHolder() {}
  }
}
