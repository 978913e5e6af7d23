package com.valvoro.nudge.service

/**
 * Feeds the time-remaining pill for the app in front: the daily limit of its counter cache entry
 * minus today's foreground time. Updates come at most once per [DEBOUNCE_MS].
 */
internal class TimeRemainingHandler(
    private val overlay: TimeRemainingOverlayManagerApi,
    private val usage: UsageProvider,
    private val entryFor: (String) -> CounterCacheEntry?,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : TimeRemainingHandlerApi {

    private var lastUpdateMs: Long? = null

    override fun maybeUpdate(packageName: String) {
        val entry = entryFor(packageName)
        val limitMinutes = entry?.dailyLimitMinutes
        if (entry == null || !entry.showTimeRemaining || limitMinutes == null) {
            hide()
            return
        }
        val now = clock()
        val last = lastUpdateMs
        if (last != null && now - last < DEBOUNCE_MS && overlay.isVisible()) return
        lastUpdateMs = now
        val remaining = limitMinutes * 60_000L - usage.getDailyForegroundTimeMs(packageName)
        overlay.updateTimeRemaining(remaining.coerceAtLeast(0L), null)
        if (!overlay.isVisible()) overlay.show()
    }

    override fun resetDebounce() {
        lastUpdateMs = null
    }

    override fun hide() {
        resetDebounce()
        if (overlay.isVisible()) overlay.hide()
    }

    companion object {
        const val DEBOUNCE_MS = 1_000L
    }
}
