package com.valvoro.nudge.domain.packages

/** The category an app declares in its manifest; UNDEFINED when it declares none. */
enum class AppCategory {
    SOCIAL,
    VIDEO,
    GAME,
    NEWS,
    AUDIO,
    IMAGE,
    MAPS,
    PRODUCTIVITY,
    UNDEFINED,
}
