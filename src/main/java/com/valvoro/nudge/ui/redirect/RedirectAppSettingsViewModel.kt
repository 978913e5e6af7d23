/*
 * Holds one RedirectAppController for the redirect-app settings screen, built on the view model's
 * scope so the controller's coroutines end when the view model is cleared.
 */
package com.valvoro.nudge.ui.redirect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.repository.RedirectAppRepository
import kotlinx.coroutines.launch

class RedirectAppSettingsViewModel(
    repository: RedirectAppRepository,
) : ViewModel() {
    /**
     * Public, so the screen reaches the controller directly for as long as this view model lives.
     */
    val controller: RedirectAppController = RedirectAppController(
        repository = repository,
        scope = viewModelScope,
        blockPackages = emptySet(),
        info = null,
    )

    // Refresh the controller once when the view model is created.
    init {
        viewModelScope.launch { controller.refresh() }
    }
}
