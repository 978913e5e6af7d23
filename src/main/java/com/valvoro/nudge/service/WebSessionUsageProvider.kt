package com.valvoro.nudge.service

/**
 * Usage provider that answers `web:<domain>` pseudo-packages with the foreground
 * time of the current [browserPackage] (0 if none is set). Every other key
 * delegates unchanged.
 */
class WebSessionUsageProvider(
    private val delegate: UsageProvider,
) : UsageProvider {

    @Volatile
    var browserPackage: String? = null

    override fun getDailyForegroundTimeMs(packageName: String): Long {
        // A bare "web:" with no domain goes to the delegate as a literal package name. Every
        // domain reports the same browser total.
        if (packageName.startsWith("web:") && packageName.length > "web:".length) {
            val browser = browserPackage ?: return 0L
            return delegate.getDailyForegroundTimeMs(browser)
        }
        return delegate.getDailyForegroundTimeMs(packageName)
    }
}
