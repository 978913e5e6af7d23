/*
 * Feeds fabricated usage events into the Robolectric usage-stats shadow and checks the per-app
 * session totals. Sessions run from a resume event to the next pause event, and a session with no
 * pause is counted up to the end of the queried range.
 */
package com.valvoro.nudge.data

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.domain.engine.TimeTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
class ScreenTimeProviderTest {
    @Test
    fun sessionsRunFromResumeToPauseAndAnOpenOneCountsToTheEnd() {
        val context = RuntimeEnvironment.getApplication()
        // The shadow of the system UsageStatsManager replays the events added here to the
        // provider.
        val usage = shadowOf(context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        fun event(pkg: String, at: Long, type: Int) =
            usage.addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(at).setEventType(type).build())
        event("com.a", 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
        event("com.a", 4_000, UsageEvents.Event.ACTIVITY_PAUSED)
        event("com.a", 5_000, UsageEvents.Event.ACTIVITY_RESUMED)
        // com.a has two sessions: 1 000 to 4 000 ms is 3 000 ms and 5 000 to 6 000 ms is 1 000 ms,
        // so it totals 4 000 ms over 2 sessions.
        event("com.a", 6_000, UsageEvents.Event.ACTIVITY_PAUSED)
        event("com.b", 8_000, UsageEvents.Event.ACTIVITY_RESUMED)
        // com.b resumes at 8 000 ms and never pauses, so it counts up to 10 000 ms: 2 000 ms over
        // 1 session.
        val stats = ScreenTimeProvider(context, TimeTracker()).getPerAppSessionStats(0, 10_000)
        assertEquals(ScreenTimeProvider.SessionStats(4_000, 2), stats["com.a"])
        assertEquals(ScreenTimeProvider.SessionStats(2_000, 1), stats["com.b"])
    }
}
