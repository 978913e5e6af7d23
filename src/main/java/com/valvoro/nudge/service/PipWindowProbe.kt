package com.valvoro.nudge.service

/**
 * Android-free detection of packages that are showing a Picture-in-Picture
 * window.
 */
class PipWindowProbe private constructor() {

    /**
     * No instances can be made. Both functions take plain values and keep no state, so they run in
     * JVM tests without Android. Example: pipOnlyPackages({"a", "b"}, "a") gives {"b"}.
     */
    companion object {

        /**
         * Packages that have at least one window that is BOTH flagged
         * Picture-in-Picture AND is an application window. Missing or blank
         * package names are skipped. This function does not check foreground
         * status.
         */
        fun pipPackages(windows: List<PipWindow>): Set<String> =
            windows.asSequence()
                .filter { it.isPictureInPicture && it.isApplicationWindow }
                .mapNotNull { it.packageName?.takeIf(String::isNotBlank) }
                .toSet()

        /**
         * [pipPackages] without [longerForeground], so only packages that are
         * visible solely through PiP remain. A null [longerForeground] leaves
         * the set unchanged.
         */
        fun pipOnlyPackages(pipPackages: Set<String>, longerForeground: String?): Set<String> =
            if (longerForeground == null) pipPackages else pipPackages - longerForeground
    }
}
