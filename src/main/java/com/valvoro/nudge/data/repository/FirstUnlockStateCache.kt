package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.util.CrashSafeScope
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The cached "today's first unlock" stamp, kept in step with [NudgePreferences].
 *
 * [stampIfStale] is the only writer here. Its write-if-stale decision and the persisted write live in
 * `NudgePreferences.recordFirstUnlock`, which is a `suspend` call. Two concurrent callers are kept
 * apart by [stampLock], a [Mutex] held across that suspending call (a `synchronized` block can't span
 * a suspension point).
 */
class FirstUnlockStateCache(
    private val preferences: NudgePreferences,
    logger: NudgeLog,
) {
    private val log = logger.tagged("FirstUnlock")

    // Lives as long as the process; failures in it are routed to the log instead of crashing.
    private val scope = CrashSafeScope.create("first-unlock", Dispatchers.Default) { error ->
        log.w("first-unlock scope failed", error)
    }

    /**
     * 0 means nothing loaded or recorded yet, matching what firstUnlockAt() reports.
     */
    private val currentStamp = MutableStateFlow(0L)
    val stamp: StateFlow<Long> = currentStamp.asStateFlow()

    /**
     * Written from the scope's Default-dispatcher collector and from stampIfStale's caller, so
     * volatile makes the latest write visible across threads. 240 is only the value until a
     * preference arrives.
     */
    @Volatile
    var dayStartMinute: Int = 240
        private set

    /** Serializes [stampIfStale] across callers (and across suspension) so two calls can't both
     *  write a stamp. */
    private val stampLock = Mutex()

    init {
        // Keep the cached stamp and day-start fresh from the persisted preferences.
        scope.launch {
            // This collector and stampIfStale both write currentStamp, and whichever writes last
            // wins.
            preferences.firstUnlockAt.collect { currentStamp.value = it }
        }
        scope.launch {
            preferences.dayStartMinute.collect { dayStartMinute = it }
        }
    }

    /** Latest cached first-unlock stamp; `0` until the first load or if nothing's been recorded. */
    fun firstUnlockAt(): Long = currentStamp.value

    /** Records today's first unlock for [nowMillis]. Returns [nowMillis] when a stamp was written,
     *  or `0` when nothing was written or the write failed. */
    suspend fun stampIfStale(nowMillis: Long): Long = stampLock.withLock {
        // On failure stay silent apart from the log: no stamp is written, and a later call retries.
        val outcome = runCatching {
            // The zone is read on every call, so a device time-zone change applies from the next
            // stamp.
            preferences.recordFirstUnlock(nowMillis, ZoneId.systemDefault())
        }
        // A failure leaves the cached stamp and day-start unchanged.
        outcome.fold(
            onSuccess = { result ->
                // Adopt whatever recordFirstUnlock decided, including a stamp that was already stored.
                currentStamp.value = result.stampMs
                dayStartMinute = result.dayStartMinute
                if (result.written) nowMillis else 0L
            },
            onFailure = {
                log.w("failed to record the first-unlock stamp", it)
                0L
            },
        )
    }
}
