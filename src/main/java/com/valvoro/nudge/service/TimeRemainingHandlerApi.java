/*
 * Contract to refresh, reset debouncing for, or hide a per-package time display.
 */
package com.valvoro.nudge.service;

public interface TimeRemainingHandlerApi {
    void maybeUpdate(String packageName);
    void resetDebounce();
    void hide();
}
