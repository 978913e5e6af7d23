/*
 * Holds two Boolean snapshot states, granted and blocked, plus a launch callback. Other code may
 * replace the callback because the field is public and not final. Reading granted through
 * getGranted inside composition makes the reader depend on that state.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.glance.CompositionLocalsKt$$ExternalSyntheticLambda0;

import kotlin.jvm.functions.Function0;

public final class MirrorCameraAccess {
    public final ParcelableSnapshotMutableState blocked$delegate;
    public final ParcelableSnapshotMutableState granted$delegate;
    public Function0 launch;

    public MirrorCameraAccess(boolean need) {
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        // granted starts at the constructor argument and blocked always starts false. Both states
        // use the same policy object.
        this.granted$delegate = AnchoredGroupPath.mutableStateOf(Boolean.valueOf(need), neverEqualPolicy);
        this.blocked$delegate = AnchoredGroupPath.mutableStateOf(Boolean.FALSE, neverEqualPolicy);
        // A default launch callback is installed before any caller assigns its own.
        this.launch = new CompositionLocalsKt$$ExternalSyntheticLambda0(11);
    }

    public final boolean getGranted() {
        return ((Boolean) this.granted$delegate.getValue()).booleanValue();
    }
}
