/*
 * Holds every argument of a TonalIconKt.MinutesField call so the composer can run that call again
 * later. Invoking it replays the stored value, callback, label, modifier, suffix and minutes,
 * together with the saved flag words.
 */
package com.valvoro.nudge.ui.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DurationInputMinutesFieldContent implements Function2 {
    public final Modifier modifier;
    public final Function1 onValueChange;
    public final String value;
    public final String label;
    public final String suffix;
    public final int minutes;
    public final int changedFlags;
    public final int defaultFlags;

    public DurationInputMinutesFieldContent(String value, Function1 onValueChange, String label, Modifier modifier,
            String suffix, int minutes, int changedFlags, int defaultFlags) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.label = label;
        this.modifier = modifier;
        this.suffix = suffix;
        this.minutes = minutes;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changed).getClass();
        // The flags passed on come from the stored changedFlags with its lowest bit set, run
        // through updateChangedFlags. The composer's changed argument is only cast to Integer and
        // is never read, and defaultFlags goes through untouched.
        int updatedFlags = AnchoredGroupPath.updateChangedFlags(this.changedFlags | 1);
        TonalIconKt.MinutesField(this.value, this.onValueChange, this.label, this.modifier, this.suffix, this.minutes, composerImpl, updatedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
