package com.valvoro.nudge.service

/**
 * Reader bound to the service that returns its current display size.
 */
internal class DisplaySizeReader(
    private val receiver: NudgeAccessibilityService,
) : () -> Pair<Int, Int> {
    /**
     * Queried on every call; no size is cached here.
     */
    override fun invoke(): Pair<Int, Int> = receiver.readDisplaySize()
}
