package com.valvoro.nudge.data.repository

import android.content.Context
import com.valvoro.nudge.data.db.dao.UsageEventDao
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.service.UsageProvider

/**
 * [UsageProvider] backed by the per-app session stats of [ScreenTimeProvider].
 */
class UsageRepository(
    context: Context,
    val usageEventDao: UsageEventDao,
    timeTracker: TimeTracker,
    val screenTimeProvider: ScreenTimeProvider,
) : UsageProvider {

    override fun getDailyForegroundTimeMs(packageName: String): Long {
        val startOfDay = TimeTracker.startOfToday()
        val now = System.currentTimeMillis()
        // The window runs from TimeTracker.startOfToday() to this call, so only today's time so
        // far is counted.
        val perApp = screenTimeProvider.getPerAppSessionStats(startOfDay, now)
        // A package with no session stats reports 0.
        return perApp[packageName]?.totalMs ?: 0L
    }
}
