/*
 * Keeps three observable state slots for the today, top-blocked and protection snapshots, each
 * null until something writes it.
 */
package com.valvoro.nudge.ui.widget;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class WidgetSnapshotStore {
    public final ParcelableSnapshotMutableState today$delegate;
    public final ParcelableSnapshotMutableState topBlocked$delegate;
    public final ParcelableSnapshotMutableState protection$delegate;

    public WidgetSnapshotStore() {
        // All three slots share this one policy object, fetched once and passed to each
        // mutableStateOf call.
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        this.today$delegate = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
        this.topBlocked$delegate = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
        this.protection$delegate = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
    }
}
