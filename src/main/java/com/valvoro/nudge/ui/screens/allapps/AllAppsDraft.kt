package com.valvoro.nudge.ui.screens.allapps

/**
 * The user's in-progress edit: the form together with the allowed packages and group ids.
 */
data class AllAppsDraft(
    val form: AllAppsForm,
    val allowedPackages: Set<String>,
    val allowedGroupIds: Set<Long>,
)
