package com.valvoro.nudge.service

/**
 * Reader bound to the service that returns its current raw accessibility
 * windows.
 */
internal class RawWindowsReader(
    private val receiver: NudgeAccessibilityService,
) : () -> List<RawWindow> {
    /**
     * Reads afresh on every call; nothing is cached here.
     */
    override fun invoke(): List<RawWindow> = receiver.readRawWindows()
}
