/*
 * Dagger provider that builds a new, argument-free InteractionTracker on every get().
 */
package com.valvoro.nudge.service;

import dagger.internal.Provider;

public final class InteractionTracker_Factory implements Provider<InteractionTracker> {
  @Override
  public InteractionTracker get() {
    return newInstance();
  }

  public static InteractionTracker_Factory create() {
    // All callers get the same factory object, which the JVM creates the first time InstanceHolder
    // is touched.
    return InstanceHolder.INSTANCE;
  }

  public static InteractionTracker newInstance() {
    return new InteractionTracker();
  }

  public static final class InstanceHolder {
    private static final InteractionTracker_Factory INSTANCE = new InteractionTracker_Factory();

    private InstanceHolder() {}
  }
}
