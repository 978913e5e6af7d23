package com.valvoro.nudge.domain.surfaces;

/**
 * The surfaces of one app; InstagramSurfaces implements it.
 */
public interface PlatformSurfaces {
    /** The package these surfaces belong to. */
    String getPackageName();
}
