/*
 * Dagger provider that builds a new WebDomainDetector with no constructor arguments on each get().
 */
package com.valvoro.nudge.service;

import dagger.internal.Provider;

public final class WebDomainDetector_Factory implements Provider<WebDomainDetector> {
  @Override
  public WebDomainDetector get() {
    return newInstance();
  }

  public static WebDomainDetector_Factory create() {
    // Returns the shared factory from InstanceHolder, created once on first use.
    return InstanceHolder.INSTANCE;
  }

  public static WebDomainDetector newInstance() {
    return new WebDomainDetector();
  }

  public static final class InstanceHolder {
    private static final WebDomainDetector_Factory INSTANCE = new WebDomainDetector_Factory();

    private InstanceHolder() {}
  }
}
