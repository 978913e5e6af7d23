package com.valvoro.nudge.service

import com.valvoro.nudge.domain.bounce.BounceAlert
import com.valvoro.nudge.domain.bounce.BounceDetector

/**
 * Bounce check-ins: block screens (walls) and apps opened go to the [BounceDetector]; an alert it
 * raises goes to [post]. Nothing is fed while the setting is off.
 */
class BounceCheckIn(
    private val detector: BounceDetector,
    private val post: (BounceAlert) -> Unit,
) {
    @Volatile
    var isEnabled: Boolean = false

    /** The last app opened, fed again once its facts land (it counted as UNKNOWN before). */
    private var lastOpened: Pair<String, Long>? = null

    @Synchronized
    fun onWall(packageName: String, now: Long, webDomain: String?) {
        if (!isEnabled) return
        lastOpened = null
        detector.onWall(packageName, now, webDomain)?.let(post)
    }

    @Synchronized
    fun onAppOpened(packageName: String, now: Long) {
        if (!isEnabled) return
        lastOpened = packageName to now
        detector.onAppOpened(packageName, now)?.let(post)
    }

    /** A package's facts are cached now: the open that found none counts again. */
    @Synchronized
    fun onFactsLanded() {
        val (packageName, at) = lastOpened ?: return
        if (!isEnabled) return
        detector.onAppOpened(packageName, at)?.let(post)
    }
}
