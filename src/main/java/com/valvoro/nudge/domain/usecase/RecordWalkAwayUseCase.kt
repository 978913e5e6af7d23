package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.logging.NudgeLog

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Records a walk-away usage event.
 */
class RecordWalkAwayUseCase(
    private val usageRepository: UsageRepository,
    logger: NudgeLog,
) {
    private val logger = logger.tagged("RecordWalkAway")
    // SupervisorJob + a handler: a failed walk-away write must neither crash nor cancel
    // the scope; the failure is logged instead.
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            logger.e("walk-away NOT recorded: insert failed", e)
        }
    )

    /**
     * Records on this class's own scope, so the write outlives the screen that asked for it; a
     * failure is logged by the scope's handler.
     */
    fun record(packageName: String, blockMode: String) {
        scope.launch { recordNow(packageName, blockMode) }
    }

    /**
     * Runs in the caller's coroutine, so an insert failure reaches the caller and not this class's
     * logging handler.
     */
    internal suspend fun recordNow(packageName: String, blockMode: String) {
        // The timestamp is the wall-clock time of the call, taken before the insert starts.
        val now = System.currentTimeMillis()
        usageRepository.usageEventDao.insert(
            UsageEvent(
                timestamp = now,
                packageName = packageName,
                wasBlocked = true,
                blockMode = blockMode,
                // Walking away from the block is the person changing their mind.
                userChangedMind = true,
            )
        )
        // Logged only after the insert returns without throwing.
        logger.i("walk-away recorded package=$packageName mode=$blockMode")
    }
}
