package com.valvoro.nudge.domain.surfaces;

public final class FollowingSteer {
    public Long pendingSince;
    public boolean attempted;

    /** Clicks "Following" once the menu item is visible, or closes the menu after a 4 second wait. */
    public final SteerAction resolvePending(long nowMs, boolean followingVisible) {
        Long since = this.pendingSince;
        if (since != null) {
            long sinceMs = since;
            // Visibility is checked before the timeout, so an item that appears late is still
            // clicked.
            if (followingVisible) {
                this.pendingSince = null;
                return SteerAction.ClickFollowing.INSTANCE;
            }
            // Strictly more than 4000 ms; exactly four seconds still waits.
            if (nowMs - sinceMs > 4000L) {
                this.pendingSince = null;
                return SteerAction.CloseMenu.INSTANCE;
            }
        }
        return SteerAction.None.INSTANCE;
    }
}
