package com.valvoro.nudge.domain.events

/** The parts of an accessibility event the classifier reads; [windowId] is -1 when unknown. */
data class AccessibilityEventRecord(
    val packageName: String,
    val windowId: Int,
)
