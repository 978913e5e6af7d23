package com.valvoro.nudge.domain.lock

import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlin.random.Random

// Letters and digits that can't be mistaken for one another when typed back.
private const val CHALLENGE_CHARS = "abcdefghjkmnpqrstuvwxyz23456789"

/** Typed text without surrounding spaces and the dashes the target is shown with. */
fun normalize(input: String): String = input.trim().replace("-", "")

/** Whether [input] types back [target], dashes and surrounding spaces aside. */
fun verify(input: String, target: String): Boolean = normalize(input) == normalize(target)

/**
 * Gate for changes that weaken protection. With Strict Mode off the change runs at once; with it
 * on, [challenge] opens and the change runs only after the target is typed back in [verifyAndRun].
 */
class StrictModeGate(private val preferences: NudgePreferences) {
    private val _challenge = MutableStateFlow<ChallengeState?>(null)
    val challenge: StateFlow<ChallengeState?> = _challenge.asStateFlow()

    // The change waiting behind the open challenge.
    private var pending: (suspend () -> Unit)? = null

    suspend fun run(reason: String, block: suspend () -> Unit) {
        if (!preferences.isStrictModeEnabled.first()) {
            block()
            return
        }
        val length = preferences.strictModeChallengeLength.first()
        pending = block
        _challenge.value = ChallengeState(
            target = (1..length).map { CHALLENGE_CHARS[Random.nextInt(CHALLENGE_CHARS.length)] }.joinToString(""),
            prompt = reason,
        )
    }

    /** Runs the waiting change when [input] matches; a wrong answer leaves the challenge open. */
    suspend fun verifyAndRun(input: String) {
        val state = _challenge.value ?: return
        if (!verify(input, state.target)) return
        val block = pending
        pending = null
        _challenge.value = null
        block?.invoke()
    }

    fun cancel() {
        pending = null
        _challenge.value = null
    }
}
