/*
 * Supplies per-app usage figures. Today's foreground time is computed from ScreenTimeProvider
 * session stats. The counts of blocks shown, the walk-away counts and the recent events are passed
 * straight through from UsageEventDao as flows.
 */
package com.valvoro.nudge.data.repository

import android.content.Context
import com.valvoro.nudge.data.db.dao.UsageEventDao
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.service.UsageProvider
import kotlinx.coroutines.flow.Flow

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
        // The window runs from the start of today up to this call's current time, so the total
        // covers only today.
        val startOfDay = TimeTracker.startOfToday()
        val now = System.currentTimeMillis()
        val perApp = screenTimeProvider.getPerAppSessionStats(startOfDay, now)
        // A package with no entry in the stats map reports 0 instead of null.
        return perApp[packageName]?.totalMs ?: 0L
    }

    /** Blocks shown (and not walked away from) in [startOfDay, endOfDay). */
    fun getShownCount(startOfDay: Long, endOfDay: Long): Flow<Int> =
        usageEventDao.getShownCount(startOfDay, endOfDay)

    /** Walk-aways in [startOfDay, endOfDay). */
    fun getChangedMindCount(startOfDay: Long, endOfDay: Long): Flow<Int> =
        usageEventDao.getChangedMindCount(startOfDay, endOfDay)

    fun getEventsSince(fromMs: Long): Flow<List<UsageEvent>> = usageEventDao.getEventsSince(fromMs)
}
