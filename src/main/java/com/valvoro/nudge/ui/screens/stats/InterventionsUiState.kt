/*
 * Holds one snapshot of the interventions screen: selected range, computed insights, per-app rows
 * and loading flag.
 */
package com.valvoro.nudge.ui.screens.stats

data class InterventionsUiState(
    val range: InsightsRange,
    val insights: InterventionInsights,
    val allTimeTotal: Int,
    val dailyCounts: List<Int>,
    val apps: List<InterventionAppRow>,
    val isLoading: Boolean,
)
