package com.valvoro.nudge.ui.overlay;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

public final class EmergencyPassUiState {
    public final boolean canUse;
    public final boolean locked;
    public final long nextPassMs;

    /**
     * A set bit in defaultsMask replaces an argument with its default. Mask 5 gives canUse false,
     * locked true and nextPassMs 0; mask 0 gives canUse true, locked true and nextPassMs as
     * passed.
     */
    public EmergencyPassUiState(int defaultsMask, long nextPassMs) {
        boolean canUse = (defaultsMask & 1) == 0;
        boolean locked = (defaultsMask & 2) == 0;
        long nextPass = (defaultsMask & 4) != 0 ? 0L : nextPassMs;
        this.canUse = canUse;
        this.locked = locked;
        this.nextPassMs = nextPass;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmergencyPassUiState)) {
            return false;
        }
        EmergencyPassUiState emergencyPassUiState = (EmergencyPassUiState) obj;
        if (this.canUse != emergencyPassUiState.canUse) {
            return false;
        }
        if (this.locked != emergencyPassUiState.locked) {
            return false;
        }
        return this.nextPassMs == emergencyPassUiState.nextPassMs;
    }

    public final int hashCode() {
        // The fields are folded in order with multiplier 31, so swapping canUse and locked changes
        // the hash.
        return Long.hashCode(this.nextPassMs) + Scale$$ExternalSyntheticOutline0.m(Boolean.hashCode(this.canUse) * 31, 31, this.locked);
    }

    public final String toString() {
        return "EmergencyPassUiState(canUse=" + this.canUse + ", locked=" + this.locked + ", nextPassMs=" + this.nextPassMs + ")";
    }
}
