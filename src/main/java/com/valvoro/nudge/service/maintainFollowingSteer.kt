package com.valvoro.nudge.service

import com.valvoro.nudge.domain.surfaces.SteerAction
import com.valvoro.nudge.domain.surfaces.SteerRecipe

// Re-applies the steer action for the recipe on the given package.
suspend fun NudgeAccessibilityService.maintainFollowingSteer(
    action: SteerAction?,
    recipe: SteerRecipe?,
    packageName: String?,
) {
    // All three arguments may be null and are forwarded unchanged.
    performSteerAction(action, recipe, packageName)
}
