package com.valvoro.nudge.ui.overlay;

/**
 * Has no fields or methods, so creating it sets up no state.
 */
public final class OverlayScreen$Companion {
}
