/*
 * Replays one of four text composables from a stored text and int. Variants 0 to 2 draw a section
 * title, an info button or a list subheader, and any other variant draws a numbered step. What
 * value means depends on the branch: the code passes it on either as change flags or as the step
 * number.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.core.os.BundleCompat;

import kotlin.Unit;
import kotlin.collections.MapsKt__MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

public final class EditorRowsContent implements Function2 {
    // Selects which composable this shared lambda renders.
    public final int variant;
    public final int value;
    public final String text;

    /**
     * Fixes variant 3, so invoke takes the default branch and value becomes the number shown by
     * NumberedStep.
     */
    public EditorRowsContent(int value, String text, int changed) {
        this.variant = 3;
        this.value = value;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        Integer num = (Integer) changed;
        switch (i) {
            case 0: {
                num.getClass();
                // In variants 0 to 2, value acts as the caller's change flags and is ORed with 1
                // before updateChangedFlags.
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(this.value | 1);
                BundleCompat.EditorSectionTitle(this.text, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                num.intValue();
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(this.value | 1);
                MathKt.InfoButton(this.text, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                num.getClass();
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(this.value | 1);
                MapsKt__MapsKt.ListSubheader(this.text, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                num.getClass();
                // Here value is data rather than flags, so the constant 55 is used as the flags
                // instead.
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(55);
                CloseableKt.NumberedStep(this.value, this.text, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Lets the caller pick any variant. With 0, 1 or 2, value should carry change flags rather
     * than a step number.
     */
    public EditorRowsContent(String text, int value, int variant) {
        this.variant = variant;
        this.text = text;
        this.value = value;
    }
}
