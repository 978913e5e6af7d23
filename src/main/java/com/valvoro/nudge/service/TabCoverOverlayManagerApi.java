package com.valvoro.nudge.service;

import com.valvoro.nudge.domain.events.ForegroundSignal;
import com.valvoro.nudge.domain.surfaces.TabCoverEffect;
import com.valvoro.nudge.domain.surfaces.TabCoverPlacement;

/**
 * coveredPackage and shownPlacement describe the cover currently shown, so they only carry meaning
 * while a cover is visible.
 */
public interface TabCoverOverlayManagerApi {
    boolean isVisible();

    /** The host package of the currently shown cover. */
    String coveredPackage();

    /** Placement of the currently shown cover. */
    TabCoverPlacement shownPlacement();

    /** Shows, updates or hides the cover for [coveredPackage]. */
    void apply(
        String coveredPackage,
        TabCoverEffect effect,
        int debounceDelayMs,
        String androidId);

    /** Entry point for raw foreground signals. */
    void onForegroundSignal(ForegroundSignal rawSignal);

    /**
     * Hides the cover without taking a package argument.
     */
    void hide();
}
