package com.valvoro.nudge.ui.overlay

/** Which block screen the overlay shows; [NUKE] is a hard block during a Nuke session. */
enum class OverlayScreen {
    NUKE,
    HARD_BLOCK,
    DELAY,
    HOLD,
    BREATHING,
    MIRROR;

    companion object
}

/** What the mirror screen shows: the front camera, or the delay body when the camera can't be used. */
enum class MirrorBody { CAMERA, DELAY }

/** What a block screen sits on: the live front camera, or the plain theme background. */
enum class Backdrop { CAMERA, PLAIN }
