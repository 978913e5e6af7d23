package com.valvoro.nudge.ui.overlay;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;

/**
 * Holds a countdown whose remaining value starts equal to totalSeconds.
 */
public final class BlockCountdown {
    public final ParcelableSnapshotMutableIntState remainingSeconds$delegate;
    public final int totalSeconds;

    public BlockCountdown(int totalSeconds) {
        this.totalSeconds = totalSeconds;
        // Snapshot int state, so Compose readers of the remaining count recompose when it changes.
        this.remainingSeconds$delegate = AnchoredGroupPath.mutableIntStateOf(totalSeconds);
    }
}
