package com.valvoro.nudge.service

import com.valvoro.nudge.domain.block.BlockLaunchGate

/**
 * Keeps the one block overlay in flight, so the service does not launch a second overlay for the
 * same app and decision while the first one's window has not appeared yet. The rules are in
 * [BlockLaunchGate]; this holds the state the service and the overlay share.
 */
class BlockLaunchGuard @JvmOverloads constructor(
    private val clock: () -> Long = { System.currentTimeMillis() },
) {

    @Volatile
    var pending: BlockLaunchGate.PendingOverlay? = null
        private set

    private var nextId = 0L

    /**
     * Claims a launch of the overlay for [packageName] and [decisionKey]. Returns the id of the new
     * overlay, or null when the same block is still in flight and the launch must be dropped.
     */
    @Synchronized
    fun tryLaunch(packageName: String, decisionKey: String): Long? {
        val now = clock()
        if (BlockLaunchGate.isSameBlockInFlight(pending, packageName, decisionKey, now)) return null
        val id = ++nextId
        pending = BlockLaunchGate.PendingOverlay(
            packageName = packageName,
            launchedAtMs = now,
            windowShown = false,
            id = id,
            decisionKey = decisionKey,
            displaced = false,
            displacedArrival = null,
        )
        return id
    }

    /** The overlay [overlayId] has its window on screen. */
    @Synchronized
    fun onOverlayShown(overlayId: Long) {
        val current = pending ?: return
        if (current.id == overlayId) pending = current.copy(windowShown = true)
    }

    /** The overlay [overlayId] is gone; a later launch for its app goes ahead. */
    @Synchronized
    fun onOverlayDismissed(overlayId: Long) {
        if (pending?.id == overlayId) pending = null
    }
}
