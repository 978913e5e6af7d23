package com.valvoro.nudge.ui.screens.nuke

import androidx.lifecycle.viewModelScope

import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.withActive

import kotlinx.coroutines.launch

/** Toggle whether [packageName] is on the Nuke list.
 *
 *  Adding an app is applied at once. Taking an app off runs through the Nuke gate, which is told
 *  whether the change weakens the current Nuke state.
 *
 *  @param packageName The package name to toggle in the Nuke list.
 */
fun NukeViewModel.toggleApp(packageName: String) {
    viewModelScope.launch {
        // The state is read inside the coroutine, so the add-or-remove choice uses the list as it
        // is when this runs.
        val current = state()
        if (packageName in current.packages) {
            // Removal: route it through the gate.
            val trial = current.copy(packages = current.packages - packageName)
            val weakening = NukePolicy.isWeakening(current, trial)

            // Preferences change only inside this block, so the removal happens only if the gate
            // runs it.
            gate.run("Take this app off your Nuke list", weakening) {
                preferences.removeNukePackages(listOf(packageName))
            }
        } else {
            // Adding a package needs no gate.
            preferences.addNukePackages(listOf(packageName))
        }
    }
}

/** Makes [name] the active Nuke profile. */
fun NukeViewModel.selectProfile(name: String) {
    viewModelScope.launch {
        preferences.editNukeProfiles { it.withActive(name) }
    }
}

/** Passes a scanned key value to the Nuke gate. */
fun NukeViewModel.onScanned(value: String) {
    viewModelScope.launch {
        gate.onScanned(value)
    }
}

/** Passes an emergency code to the Nuke gate for checking. */
fun NukeViewModel.verifyEmergency(code: String) {
    viewModelScope.launch {
        gate.verifyEmergency(code)
    }
}
