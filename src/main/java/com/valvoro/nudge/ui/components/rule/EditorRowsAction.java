/*
 * Wraps a labelled click row so the composer can re-run it. Variant 0 draws
 * BundleCompat.EditorAddRow, and every other variant draws CloseableKt.AlwaysAllowedItem, both
 * with the stored text and onClick.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.core.os.BundleCompat;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EditorRowsAction implements Function2 {
    // Selects which composable this shared lambda renders.
    public final int variant;
    public final Function0 onClick;
    public final String text;

    public EditorRowsAction(String text, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changed).getClass();
        // Each branch uses a fixed constant as its flags, 7 for variant 0 and 1 otherwise, passed
        // through updateChangedFlags. The changed argument is only cast to Integer and its bits
        // are not used.
        switch (i) {
            case 0: {
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(7);
                BundleCompat.EditorAddRow(this.text, this.onClick, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updatedFlags = AnchoredGroupPath.updateChangedFlags(1);
                CloseableKt.AlwaysAllowedItem(this.text, this.onClick, composerImpl, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
