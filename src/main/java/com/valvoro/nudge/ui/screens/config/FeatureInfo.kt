/*
 * Holds a feature's string key together with its display name.
 */
package com.valvoro.nudge.ui.screens.config

data class FeatureInfo(
    val key: String,
    val displayName: String
)
