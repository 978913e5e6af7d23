/*
 * Renders one short Text label from a single int, chosen by variant. The label is a two-digit
 * number, a value with an "s" suffix, a question about blocking a number of apps, or a duration in
 * minutes. The int field is named hour but holds an app count in variant 4 and a minute total in
 * the default branch. Each branch skips its group when the low two bits of changed equal 2 and the
 * composer is skipping.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.work.NetworkType$EnumUnboxingLocalUtility;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimeSelectorLabel implements Function2 {
    // Selects which label this shared lambda renders.
    public final int variant;
    public final int hour;

    public TimeSelectorLabel(int hour, int variant) {
        this.variant = variant;
        this.hour = hour;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            case 0: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // %02d pads to at least two digits, so 7 gives "07", 12 gives "12" and 123
                    // stays "123". A negative value such as -5 gives "-5". Variant 1 repeats this
                    // branch exactly.
                    String format = String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.hour)}, 1));
                    TextKt.Text__4IGK_g(format, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    String format = String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.hour)}, 1));
                    TextKt.Text__4IGK_g(format, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // The value and the suffix "s" are handed to
                    // NetworkType$EnumUnboxingLocalUtility.m, and its result becomes the label.
                    // Variant 3 does the same.
                    TextKt.Text__4IGK_g(NetworkType$EnumUnboxingLocalUtility.m(this.hour, "s"), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(NetworkType$EnumUnboxingLocalUtility.m(this.hour, "s"), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    int count = this.hour;
                    // Exactly 1 takes the fixed singular "1 app". Every other count, including 0
                    // and negatives, goes to m with " apps", and the result is placed between
                    // "Block " and " all the time?".
                    String apps = count == 1 ? "1 app" : NetworkType$EnumUnboxingLocalUtility.m(count, " apps");
                    TextKt.Text__4IGK_g(Scale$$ExternalSyntheticOutline0.m("Block ", apps, " all the time?"), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    int minutes = this.hour;
                    String duration;
                    // Zero or negative minutes show "None" rather than a duration.
                    if (minutes <= 0) {
                        duration = "None";
                    } else {
                        // Whole hours are shown in hours and anything else in minutes. For
                        // example, 60 gives "1 hour", 120 passes 2 with " hours", and 90 passes 90
                        // with " min", since 90 % 60 is 30.
                        int remainder = minutes % 60;
                        duration = remainder == 0 && minutes / 60 == 1 ? "1 hour"
                                : remainder == 0 ? NetworkType$EnumUnboxingLocalUtility.m(minutes / 60, " hours")
                                : NetworkType$EnumUnboxingLocalUtility.m(minutes, " min");
                    }
                    TextKt.Text__4IGK_g(duration, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
