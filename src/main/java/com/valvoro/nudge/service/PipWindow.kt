package com.valvoro.nudge.service

/** A window reduced to the fields the PiP probe reads. */
data class PipWindow(
    val packageName: String?,
    val isPictureInPicture: Boolean,
    val isApplicationWindow: Boolean,
)
