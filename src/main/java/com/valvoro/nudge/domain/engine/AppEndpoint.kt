package com.valvoro.nudge.domain.engine

/**
 * One in-app surface a rule can target, stored by key in the rule's in-app features (e.g. "REELS").
 * [label] is the key as the person reads it ("Reels").
 */
data class AppEndpoint(val key: String) {
    val label: String
        get() = key.lowercase().split('_').joinToString(" ").replaceFirstChar { it.uppercase() }

    companion object {
        fun parse(raw: String): AppEndpoint = AppEndpoint(raw.trim().uppercase())
    }
}
