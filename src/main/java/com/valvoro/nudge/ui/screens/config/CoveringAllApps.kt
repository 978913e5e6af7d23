package com.valvoro.nudge.ui.screens.config

/**
 * Data classes for block rule covering logic
 */
data class CoveringAllApps(
    val ruleId: Long,
    val label: String
)
