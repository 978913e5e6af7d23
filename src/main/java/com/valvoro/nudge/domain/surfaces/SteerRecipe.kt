package com.valvoro.nudge.domain.surfaces

/**
 * The steps for steering within a package: locate the entry point, the menu item to select, and the
 * menu item's label. Pure data.
 */
data class SteerRecipe(
    val entryPoint: NodeLocator,
    val menuItem: NodeLocator,
    val menuItemLabel: NodeLocator,
)
