package com.valvoro.nudge.ui.screens.home

/** A click handler with a label. */
data class TileAction(val label: String, val onClick: () -> Unit)
