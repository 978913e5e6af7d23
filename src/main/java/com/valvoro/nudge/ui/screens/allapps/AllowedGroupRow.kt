package com.valvoro.nudge.ui.screens.allapps

// One allowed-out group.
data class AllowedGroupRow(
    val groupId: Long,
    val title: String,
    val stillBlocked: String?,
)
