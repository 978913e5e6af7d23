package com.valvoro.nudge.ui.screens.nuke

import android.graphics.drawable.Drawable

/** One app on the Nuke screen's list. */
data class NukeAppItem(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val nuked: Boolean,
)

/** A saved profile as a chip; [active] when its apps are the current list. */
data class NukeProfileChip(val name: String, val active: Boolean)

/** Setting up a QR key: nothing going on, or a new code shown to be printed and then scanned. */
sealed interface NukePairing {
    data object Idle : NukePairing
    data class ShowingNewQr(val token: String) : NukePairing
}

/** Why the scanner was opened; its result goes to the matching handler of [NukeViewModel]. */
enum class NukeScanPurpose { TOGGLE, CONFIRM_NEW_QR, PAIR_EXISTING }
