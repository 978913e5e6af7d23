/*
 * Holds a group id together with its label string.
 */
package com.valvoro.nudge.ui.screens.config

data class CoveringGroup(
    val groupId: Long,
    val label: String
)
