package com.valvoro.nudge.domain.lock

/** An open Strict Mode challenge: the text to type back ([target]) and what it unlocks ([prompt]). */
data class ChallengeState(
    val target: String,
    val prompt: String,
)
