package com.valvoro.nudge.domain.sitting;

public final class SittingTracker {
    public String currentApp;
    public boolean homeIsAbsence;
    public Long awaySinceMs;
    public SittingEndCause awayCause;

    /** Ends the previous sitting and starts a new one when the user was away for at least two minutes. */
    public final SittingEvent onEvidenceOfPresence(String packageName, long nowMs) {
        Long awaySince = this.awaySinceMs;
        SittingEndCause cause = this.awayCause;
        // Cleared first, so any presence ends the away period, even one shorter than two minutes.
        this.awaySinceMs = null;
        String previousApp = this.currentApp;
        this.currentApp = packageName;
        // 120000 ms is the two-minute threshold. With no app seen before, no sitting ends.
        if (awaySince != null && nowMs - awaySince >= 120000L) {
            this.homeIsAbsence = false;
            return new SittingEvent.Started(packageName, previousApp == null ? null : new SittingEvent.Ended(previousApp, cause));
        }
        return SittingEvent.Unchanged.INSTANCE;
    }
}
