package com.valvoro.nudge.ui.nuke

/**
 * The open unlock dialog: what it unlocks ([prompt]), the emergency code to type back once the
 * person chose it, and the last attempt's error.
 */
data class NukeUnlockState(
    val prompt: String,
    val emergencyTarget: String? = null,
    val error: String? = null,
    /** The error is about the scanned code, not the emergency code. */
    val errorIsCodeLock: Boolean = false,
)
