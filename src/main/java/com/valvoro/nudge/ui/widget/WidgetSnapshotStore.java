/*
 * Keeps three observable state slots for the today, top-blocked and protection snapshots, each
 * null until something writes it.
 */
package com.valvoro.nudge.ui.widget;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public final class WidgetSnapshotStore {
    public final MutableState<WidgetSnapshot.Today> today$delegate;
    public final MutableState<WidgetReads.TopBlockedRead> topBlocked$delegate;
    public final MutableState<WidgetSnapshot.Protection> protection$delegate;

    public WidgetSnapshotStore() {
        // All three slots share this one policy object, fetched once and passed to each
        // mutableStateOf call.
        SnapshotMutationPolicy neverEqualPolicy = SnapshotStateKt.neverEqualPolicy();
        this.today$delegate = SnapshotStateKt.mutableStateOf(null, neverEqualPolicy);
        this.topBlocked$delegate = SnapshotStateKt.mutableStateOf(null, neverEqualPolicy);
        this.protection$delegate = SnapshotStateKt.mutableStateOf(null, neverEqualPolicy);
    }

    public WidgetSnapshot.Today getToday() {
        return this.today$delegate.getValue();
    }

    public void setToday(WidgetSnapshot.Today today) {
        this.today$delegate.setValue(today);
    }

    public WidgetReads.TopBlockedRead getTopBlocked() {
        return this.topBlocked$delegate.getValue();
    }

    public void setTopBlocked(WidgetReads.TopBlockedRead topBlocked) {
        this.topBlocked$delegate.setValue(topBlocked);
    }

    public WidgetSnapshot.Protection getProtection() {
        return this.protection$delegate.getValue();
    }

    public void setProtection(WidgetSnapshot.Protection protection) {
        this.protection$delegate.setValue(protection);
    }

    // The publish calls are what the updater writes after each read; the never-equal policy makes
    // every publish a change, even of an equal value.
    public void publishToday(WidgetSnapshot.Today today) {
        setToday(today);
    }

    public void publishTopBlocked(WidgetReads.TopBlockedRead topBlocked) {
        setTopBlocked(topBlocked);
    }

    public void publishProtection(WidgetSnapshot.Protection protection) {
        setProtection(protection);
    }
}
