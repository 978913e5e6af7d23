package com.valvoro.nudge.service

/**
 * Bound reference to [AccessibilityEventTrace.noteSourceReadCost].
 */
internal fun AccessibilityEventTrace.noteSourceReadCostRef(): (Long) -> Unit =
    this::noteSourceReadCost
