package com.valvoro.nudge.ui.screens.apps

/** Immutable UI state for the app list. */
data class AppListUiState(
    val sections: ManageAppsSections,
    val searchQuery: String,
    val isLoading: Boolean,
    val revealGroupId: Long?,
)
