/*
 * Dagger provider that builds an InAppDetector from a NudgeLogger each time get() is called.
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.util.NudgeLogger;

import dagger.internal.Provider;

public final class InAppDetector_Factory implements Provider<InAppDetector> {
  private final javax.inject.Provider<NudgeLogger> loggerProvider;

  public InAppDetector_Factory(javax.inject.Provider<NudgeLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public InAppDetector get() {
    // A fresh detector is built per call, with the logger resolved just before construction.
    return newInstance(loggerProvider.get());
  }

  public static InAppDetector_Factory create(javax.inject.Provider<NudgeLogger> loggerProvider) {
    return new InAppDetector_Factory(loggerProvider);
  }

  /**
   * Static constructor path for callers already holding a logger.
   */
  public static InAppDetector newInstance(NudgeLogger logger) {
    return new InAppDetector(logger);
  }
}
