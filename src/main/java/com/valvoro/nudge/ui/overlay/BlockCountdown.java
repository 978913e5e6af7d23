/*
 * Holds a fixed total and a remaining-seconds count kept in Compose snapshot state, so composables
 * that read getRemainingSeconds recompose when setRemainingSeconds changes it.
 */
package com.valvoro.nudge.ui.overlay;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class BlockCountdown {
    public final MutableIntState remainingSeconds$delegate;
    public final int totalSeconds;

    public BlockCountdown(int totalSeconds) {
        this.totalSeconds = totalSeconds;
        // The count starts full, equal to the total, and nothing bounds it, so a negative value is
        // stored as given.
        this.remainingSeconds$delegate = SnapshotIntStateKt.mutableIntStateOf(totalSeconds);
    }

    public final int getRemainingSeconds() {
        return this.remainingSeconds$delegate.getIntValue();
    }

    public final void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds$delegate.setIntValue(remainingSeconds);
    }
}
