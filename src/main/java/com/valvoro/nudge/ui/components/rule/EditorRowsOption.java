/*
 * Replays a selectable text row for the composer. Variant 0 draws BundleCompat.EditorWhenOption
 * with a no-argument click callback, and variant 1 draws CloseableKt.EnabledRow with a
 * one-argument toggle callback. The callback is stored as the common supertype Function and cast
 * back in invoke, so the variant and the callback's arity must match.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.core.os.BundleCompat;

import kotlin.Function;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EditorRowsOption implements Function2 {
    /**
     * The callback's arity is tied to variant by the two constructors, the only places that set
     * the final variant field. A mismatched pair would fail the cast in invoke.
     */
    public final Function callback;
    // Selects which composable this shared lambda renders.
    public final int variant;
    public final boolean selected;
    public final String text;

    public EditorRowsOption(String text, boolean selected, Function0 callback, int changed) {
        this.variant = 0;
        this.text = text;
        this.selected = selected;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            case 0: {
                Function0 onClick = (Function0) this.callback;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                ((Integer) changed).getClass();
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(7);
                BundleCompat.EditorWhenOption(this.text, this.selected, onClick, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Function1 onToggle = (Function1) this.callback;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                ((Integer) changed).getClass();
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(1);
                // EnabledRow takes selected before text, the reverse of EditorWhenOption. The
                // flags are fixed at 1 here and at 7 in the other branch.
                CloseableKt.EnabledRow(this.selected, this.text, onToggle, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    public EditorRowsOption(boolean selected, String text, Function1 callback, int changed) {
        this.variant = 1;
        this.selected = selected;
        this.text = text;
        this.callback = callback;
    }
}
