/*
 * Empty marker interface that Hilt_BlockOverlayActivity.inject casts the activity component to.
 */
package com.valvoro.nudge.ui.overlay;

public interface BlockOverlayActivity_GeneratedInjector {
}
