package com.valvoro.nudge.ui.components

/** A selectable group with its member count. */
data class PickerGroup(val id: Long, val name: String, val memberCount: Int)
