package com.valvoro.nudge.domain.nuke

/** How the Nuke key was set: typed, scanned from a QR code, or not at all. */
enum class NukeKeyKind {
    NONE,
    TYPED,
    QR,
}
