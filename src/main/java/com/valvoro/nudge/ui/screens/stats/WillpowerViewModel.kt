package com.valvoro.nudge.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/**
 * Willpower screen: how often the interstitial ended in a walk-away versus
 * giving in, broken down by app, hour of day and week, plus an estimate of
 * the time reclaimed by walking away.
 *
 * Reads the existing usage events journal through [InsightsCalculator], the
 * same calculator the Insights dashboard uses.
 */
class WillpowerViewModel(
    usageRepository: UsageRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val screenTimeProvider: ScreenTimeProvider,
    private val timeTracker: TimeTracker,
    private val calculator: InsightsCalculator,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    private val _range = MutableStateFlow(InsightsRange.THIRTY_DAYS)

    /** Picks the range the screen shows. */
    fun setRange(range: InsightsRange) {
        _range.value = range
    }

    /**
     * Events are always read from the 30-day start fixed when the view model is built. A range
     * change only re-runs buildUiState on that same list. WhileSubscribed(2) stops collecting 2 ms
     * after the last subscriber leaves.
     */
    val uiState: StateFlow<WillpowerUiState> =
        combine(
            usageRepository.getEventsSince(
                InsightsCalculator.rangeStartMs(
                    System.currentTimeMillis(),
                    ZoneId.systemDefault(),
                    InsightsRange.THIRTY_DAYS,
                )
            ),
            _range,
        ) { events, range -> buildUiState(events, range) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(2),
                initialValue = WillpowerUiState(
                    range = InsightsRange.THIRTY_DAYS,
                    insights = WillpowerInsights(
                        attempts = 0,
                        walkAways = 0,
                        gaveIn = 0,
                        walkAwayRate = 0f,
                        hours = emptyList(),
                        strongestHour = null,
                        weakestHour = null,
                        apps = emptyList(),
                        weeks = emptyList(),
                    ),
                    timeReclaimed = TimeReclaimed(0, 0, 0L),
                    timeReclaimedLabel = "0m",
                    apps = emptyList(),
                    isLoading = true,
                ),
            )

    /** Willpower stats, time-reclaimed estimate and per-app label/icon rows. */
    private suspend fun buildUiState(
        events: List<UsageEvent>,
        range: InsightsRange,
    ): WillpowerUiState {
        // now and zone are read once so the willpower stats and the session stats cover the same
        // window.
        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        val insights = calculator.willpower(events, range, now, zone)

        // Average foreground session length per app over the same range, read
        // on the IO dispatcher. Apps without a session are left out.
        val rangeStartMs = InsightsCalculator.rangeStartMs(now, zone, range)
        val avgSessionMsByPackage = withContext(ioDispatcher) {
            // Apps with zero sessions are dropped here, so the division never sees a zero count.
            screenTimeProvider.getPerAppSessionStats(rangeStartMs, now)
        }.mapNotNull { (pkg, s) ->
            val avgMs = if (s.sessionCount > 0) s.totalMs / s.sessionCount else null
            if (avgMs != null) pkg to avgMs else null
        }.toMap()

        // Time reclaimed: for each app with walk-aways, walk-aways * its avg
        // session length clamped to 1..30 min; apps without a measured session
        // count 5 min per walk-away.
        var totalMs = 0L
        var defaultedApps = 0
        var measuredApps = 0
        // Every app in insights.apps counts toward the total, not just the UI_MAX_APPS rows shown
        // below.
        for (a in insights.apps) {
            if (a.walkAways > 0) {
                // An average of 0 ms counts as unmeasured and falls back to the 5-minute default
                // instead of the 1-minute floor.
                val avgMs = avgSessionMsByPackage[a.packageName]?.takeIf { it > 0L }
                val perWalkAwayMs = if (avgMs != null) {
                    measuredApps++
                    avgMs.coerceIn(60_000L, 1_800_000L)
                } else {
                    defaultedApps++
                    300_000L
                }
                // For example, 3 walk-aways with a 45-minute average clamp to 30 min each, giving
                // 5,400,000 ms. A 20-second average becomes 1 min each, giving 180,000 ms.
                totalMs += a.walkAways * perWalkAwayMs
            }
        }
        // The measured and defaulted counts let the screen say how much of the estimate rests on
        // the 5-minute default.
        val reclaimed = TimeReclaimed(measuredApps, defaultedApps, totalMs)

        // Resolve a human label and icon once so the composable never
        // re-queries them per frame.
        val appRows = insights.apps.take(UI_MAX_APPS).map { a ->
            val name = installedAppsRepository.resolveAppName(a.packageName)
            val icon = installedAppsRepository.resolveIcon(a.packageName)
            WillpowerAppRow(
                packageName = a.packageName,
                label = calculator.appDisplayLabel(a.packageName, name),
                icon = icon,
                walkAways = a.walkAways,
                gaveIn = a.gaveIn,
                rate = a.rate,
                rateLabel = calculator.formatPercent(a.rate),
            )
        }

        // isLoading is false only here. The initial value in uiState is the sole loading state.
        return WillpowerUiState(
            range = range,
            insights = insights,
            timeReclaimed = reclaimed,
            timeReclaimedLabel = timeTracker.formatDuration(reclaimed.totalMs),
            apps = appRows,
            isLoading = false,
        )
    }

    private companion object {
        /** Most-resisted rows shown on the screen. */
        const val UI_MAX_APPS = 8
    }
}
