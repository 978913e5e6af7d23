package com.valvoro.nudge.ui.components

/** Selected packages and group ids. */
data class PickerSelection(
    val packages: Set<String>,
    val groupIds: Set<Long>
)
