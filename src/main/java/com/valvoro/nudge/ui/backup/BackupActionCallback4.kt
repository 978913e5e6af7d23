/*
 * Re-runs one of two composables when restarted, and which one depends on the constructor that
 * built the object. The BackupViewModel constructor sets id 0 and calls Logger.BackupDialogs with
 * the model. The Modifier constructor sets id 1 and calls MapsKt__MapsKt.StreakCounter with the
 * modifier. Target and changed flags are stored at construction, and only the composer is taken
 * from invoke.
 */
package com.valvoro.nudge.ui.backup

import androidx.camera.core.Logger
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.collections.MapsKt__MapsKt

/**
 * Restarts [BackupDialogs] or the streak counter when they recompose.
 */
class BackupRestartCallback : Function2<ComposerImpl, Int, Unit> {
    val classId: Int
    val changedFlags: Int
    val target: Any

    constructor(changedFlags: Int, defaultFlags: Int, modifier: Modifier) {
        classId = 1
        this.changedFlags = changedFlags
        target = modifier
    }

    constructor(model: BackupViewModel, changedFlags: Int) {
        classId = 0
        target = model
        this.changedFlags = changedFlags
    }

    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (classId) {
            0 -> {
                // Bit 0 is forced on before updateChangedFlags, so stored flags of 4 become
                // updateChangedFlags(5).
                Logger.BackupDialogs(
                    target as BackupViewModel,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                MapsKt__MapsKt.StreakCounter(
                    changedFlags,
                    AnchoredGroupPath.updateChangedFlags(49),
                    composer,
                    target as Modifier,
                )
            }
        }
    }
}
