package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.domain.model.BlockMode

/**
 * How one in-app feature (e.g. Reels) is blocked: its mode and wait, whether auto-kick is on
 * ([enabled]) after [intValue] opens, and the cooldown as typed minutes ([text]) and as stored
 * seconds ([sliderValue]).
 */
data class FeatureOverride(
    val mode: BlockMode,
    val delaySeconds: Int,
    val enabled: Boolean,
    val intValue: Int,
    val text: String,
    val sliderValue: Int,
)
