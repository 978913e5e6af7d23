package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.util.CrashSafeScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.stateIn

/**
 * [RuleSnapshots] backed by Room observations: enabled rules, groups, and members,
 * combined into a snapshot kept fresh in a StateFlow. [current] and [enabledRules] read the
 * snapshot and fall back to the repository until it is available.
 */
class RuleSnapshotSource(
    repository: BlockRuleRepository,
    logger: NudgeLog,
) : RuleSnapshots {

    private val retryBackoffMs: (Long) -> Long = ::defaultBackoffMs

    private val log = logger.tagged("RuleSnapshot")
    /**
     * Runs the eager collection. Uncaught errors are logged here rather than crashing.
     */
    private val scope = CrashSafeScope.create("rule-snapshot", Dispatchers.Default) { throwable ->
        logger.w("uncaught error in rule-snapshot", throwable)
    }

    private val direct = RepositoryRuleSnapshots(repository)

    /** Null until the first emission; while null, reads fall back to the repository. */
    val snapshot: StateFlow<RuleSnapshot?> = combine(
        repository.blockRuleDao.getEnabled(),
        repository.appGroupDao.getAll(),
        repository.appGroupDao.getAllMembers(),
    ) { rules, groups, members ->
        buildSnapshot(rules, groups, members)
    }
        // A throw upstream would otherwise end this flow for good and freeze the cached snapshot.
        // Retry with backoff.
        .retryWhen { cause, attempt ->
            log.w("rule snapshot read failed (attempt ${attempt + 1}); retrying", cause)
            delay(retryBackoffMs(attempt))
            // Always retries and never gives up. The cached value stays as it was until a read
            // succeeds again.
            true
        }
        .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Before the first emission, every call reads the repository directly.
     */
    override suspend fun current(): RuleSnapshot = snapshot.value ?: direct.current()

    override suspend fun enabledRules(): List<BlockRule> =
        snapshot.value?.enabledRules ?: direct.enabledRules()

    /**
     * Coercing the attempt to 5 keeps the shift small, so a long run of failures cannot overflow
     * it. Attempt 5 and above give 32s, clamped to 30s.
     */
    companion object {
        // 1s, 2s, 4s, ... capped at 30s.
        fun defaultBackoffMs(attempt: Long): Long =
            minOf(30_000L, 1_000L shl attempt.coerceAtMost(5).toInt())
    }
}
