package com.valvoro.nudge.ui.nuke

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.lock.verify
import com.valvoro.nudge.domain.nuke.NukeKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import java.security.SecureRandom

/**
 * Gate for changes that weaken a running Nuke. When one is [required] the change waits behind the
 * unlock dialog ([unlock]) and runs only after the Nuke code is scanned, or the long emergency
 * code is typed back.
 */
class NukeGate(private val preferences: NudgePreferences) {
    val _unlock = MutableStateFlow<NukeUnlockState?>(null)
    val unlock: StateFlow<NukeUnlockState?> = _unlock.asStateFlow()

    // The change waiting behind the open dialog.
    var pendingAction: (suspend () -> Unit)? = null

    private val random by lazy { SecureRandom() }

    suspend fun run(title: String, required: Boolean, block: suspend () -> Unit) {
        if (!required) {
            block()
            return
        }
        pendingAction = block
        _unlock.value = NukeUnlockState(prompt = title)
    }

    /** A scanned code that matches the stored key runs the waiting change. */
    suspend fun onScanned(value: String) {
        val state = _unlock.value ?: return
        if (NukeKey.matches(value, preferences.nukeState.first().keyHash)) {
            complete()
        } else {
            _unlock.value = state.copy(error = "That is not your Nuke code.", errorIsCodeLock = true)
        }
    }

    fun useEmergencyCode() {
        val state = _unlock.value ?: return
        _unlock.value = state.copy(emergencyTarget = newEmergencyCode(), error = null, errorIsCodeLock = false)
    }

    /** The typed emergency code must match exactly; every miss gets a new code. */
    suspend fun verifyEmergency(code: String) {
        val state = _unlock.value ?: return
        val target = state.emergencyTarget ?: return
        if (verify(code, target)) {
            complete()
        } else {
            _unlock.value = state.copy(emergencyTarget = newEmergencyCode(), error = "That didn't match. Here is a new code.", errorIsCodeLock = false)
        }
    }

    fun backToChoice() {
        val state = _unlock.value ?: return
        _unlock.value = state.copy(emergencyTarget = null, error = null)
    }

    fun cancel() {
        pendingAction = null
        _unlock.value = null
    }

    /** 64 letters and digits, long enough that typing it back takes real effort. */
    fun newEmergencyCode(): String =
        (1..EMERGENCY_CODE_LENGTH).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")

    private suspend fun complete() {
        val block = pendingAction
        pendingAction = null
        _unlock.value = null
        block?.invoke()
    }

    private companion object {
        const val EMERGENCY_CODE_LENGTH = 64
        const val CODE_CHARS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ23456789"
    }
}
