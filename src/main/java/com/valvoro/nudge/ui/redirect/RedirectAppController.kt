package com.valvoro.nudge.ui.redirect

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.data.repository.RedirectAppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Observable state for the redirect app feature.
class RedirectAppController(
    val repository: RedirectAppRepository,
    private val scope: CoroutineScope,
    val blockPackages: Set<String>,
    info: AppInfo?,
) {
    // Current redirect target; updated by [refresh].
    var target: AppInfo? by mutableStateOf(info, neverEqualPolicy())

    private var loadJob: Job? = null

    /**
     * With neverEqualPolicy, assigning an unchanged value still notifies readers.
     */
    var pickerOpen: Boolean by mutableStateOf(false, neverEqualPolicy())

    // Apps offered in the picker; loaded when the picker opens.
    var candidates: List<AppInfo>? by mutableStateOf(null, neverEqualPolicy())

    /**
     * Launches are not tracked, so overlapping calls may finish out of order; the last to finish
     * sets target.
     */
    fun refresh() {
        scope.launch {
            target = repository.current(blockPackages)
        }
    }

    fun openPicker() {
        pickerOpen = true
        // Cancel any earlier load so a slower, older result cannot overwrite the candidates from
        // this opening.
        loadJob?.cancel()
        loadJob = scope.launch {
            candidates = repository.candidates(blockPackages)
        }
    }

    /** Stores [packageName] as the redirect app (null removes it), then reads it back and closes the picker. */
    fun choose(packageName: String?) {
        pickerOpen = false
        scope.launch {
            repository.choose(packageName, blockPackages)
            target = repository.current(blockPackages)
        }
    }
}
