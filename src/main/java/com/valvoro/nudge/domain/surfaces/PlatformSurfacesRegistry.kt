package com.valvoro.nudge.domain.surfaces

/**
 * The per-package registry of [PlatformSurfaces]. Only Instagram is registered; all other packages
 * return null.
 */
object PlatformSurfacesRegistry {

    /**
     * Keyed by packageName; associateBy keeps the last spec when names repeat.
     */
    val byPackage: Map<String, PlatformSurfaces> =
        listOf<PlatformSurfaces>(InstagramSurfaces.INSTANCE).associateBy { it.packageName }

    /** The surfaces spec for [packageName], or null when none is registered. */
    fun forPackage(packageName: String): PlatformSurfaces? = byPackage[packageName]
}
