/*
 * Overlay contract: query visibility, show, hide, and apply remaining-time updates whose boxed
 * arguments may be null.
 */
package com.valvoro.nudge.service;

public interface TimeRemainingOverlayManagerApi {
    boolean isVisible();
    void updateTimeRemaining(Long totalRemaining, Integer nukeGraceSeconds);
    void show();
    void hide();
}
