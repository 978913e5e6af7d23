/*
 * Replays ExceptionsKt.TimeSelector with a stored hour, minute and time-change callback so the
 * composer can re-run it.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimeSelectorContent implements Function2 {
    public final int hour;
    public final int minute;
    public final int changedFlags;
    public final Function2 onTimeChanged;

    public TimeSelectorContent(int hour, int minute, int changedFlags, Function2 onTimeChanged) {
        this.hour = hour;
        this.minute = minute;
        this.onTimeChanged = onTimeChanged;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changed).intValue();
        // Passes the stored changedFlags, with the lowest bit set, through updateChangedFlags. The
        // composer's changed argument is only unboxed, not used.
        int updatedFlags = AnchoredGroupPath.updateChangedFlags(this.changedFlags | 1);
        ExceptionsKt.TimeSelector(this.hour, this.minute, this.onTimeChanged, composerImpl, updatedFlags);
        return Unit.INSTANCE;
    }
}
