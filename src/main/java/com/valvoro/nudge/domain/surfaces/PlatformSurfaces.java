package com.valvoro.nudge.domain.surfaces;

/**
 * Marker interface with no members; InstagramSurfaces implements it.
 */
public interface PlatformSurfaces {
}
