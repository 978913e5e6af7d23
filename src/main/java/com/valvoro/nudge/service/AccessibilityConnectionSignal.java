/*
 * Process-wide counter, exposed as a read-only StateFlow, that rises by one on each connection
 * change; since every value differs from the last, StateFlow never drops an update as a duplicate.
 */
package com.valvoro.nudge.service;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Generation counter that is incremented whenever the accessibility connection changes.
 */
public final class AccessibilityConnectionSignal {

    public static final AccessibilityConnectionSignal INSTANCE = new AccessibilityConnectionSignal();

    private static final MutableStateFlow<Integer> _generation =
            StateFlowKt.MutableStateFlow(0);
    private static final StateFlow<Integer> generation =
            FlowKt.asStateFlow(_generation);

    private AccessibilityConnectionSignal() {}

    public StateFlow<Integer> getGeneration() {
        return generation;
    }

    /** Atomically increments the generation counter. */
    public void onConnectionChanged() {
        Integer value;
        // Loops until compareAndSet succeeds, so an increment made by another thread between the
        // read and the write is not lost; values wrap past Integer.MAX_VALUE.
        do {
            value = _generation.getValue();
        } while (!_generation.compareAndSet(value, value + 1));
    }

    public static final int $stable = 8;
}
