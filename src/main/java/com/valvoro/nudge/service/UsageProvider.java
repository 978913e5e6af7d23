/*
 * Returns one package's foreground time for the day, in milliseconds.
 */
package com.valvoro.nudge.service;

public interface UsageProvider {
    long getDailyForegroundTimeMs(String packageName);
}
