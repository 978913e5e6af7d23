package com.valvoro.nudge.ui.screens.stats

import android.graphics.drawable.Drawable

/** Built by WillpowerViewModel; isLoading holds only for the initial value. */
data class WillpowerUiState(
    val range: InsightsRange,
    val insights: WillpowerInsights,
    val timeReclaimed: TimeReclaimed,
    val timeReclaimedLabel: String,
    val apps: List<WillpowerAppRow>,
    val isLoading: Boolean,
)

/** One app's row on the willpower leaderboard, with its label and icon resolved. */
data class WillpowerAppRow(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val walkAways: Int,
    val gaveIn: Int,
    val rate: Float,
    val rateLabel: String,
)
