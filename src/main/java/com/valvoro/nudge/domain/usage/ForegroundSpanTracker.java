package com.valvoro.nudge.domain.usage;

import kotlin.jvm.functions.Function3;

public final class ForegroundSpanTracker {
    public final Function3 onSpan;
    public String openPackage;
    public String openClassName;
    public long openStartMs;
    public long lastEmittedEndMs;

    public ForegroundSpanTracker(Function3 onSpan) {
        this.onSpan = onSpan;
        // MIN_VALUE means the first span's start is never clipped by the max below.
        this.lastEmittedEndMs = Long.MIN_VALUE;
    }

    /** Emits the open span up to endMs, never overlapping an already emitted span. */
    public final void closeOpenSpan(long endMs) {
        String packageName = this.openPackage;
        if (packageName != null) {
            long startMs = this.openStartMs;
            this.openPackage = null;
            this.openClassName = null;
            // Clipped to the last emitted end so spans never overlap; e.g. start 1000, last end
            // 1500 emits from 1500.
            long spanStartMs = Math.max(startMs, this.lastEmittedEndMs);
            // Empty or backward spans are dropped, but the open package is still cleared.
            if (spanStartMs < endMs) {
                this.lastEmittedEndMs = endMs;
                this.onSpan.invoke(packageName, Long.valueOf(spanStartMs), Long.valueOf(endMs));
            }
        }
    }

    /** Closes the open span, capped at four hours after it started, and forgets it. */
    public final void finish(long nowMs, boolean closeSpan) {
        if (this.openPackage != null && closeSpan) {
            closeOpenSpan(Math.min(nowMs, this.openStartMs + 14400000L));
        }
        this.openPackage = null;
        this.openClassName = null;
    }
}
