/*
 * Immutable value that holds an action string and a usePackageUri flag, compared by both fields.
 */
package com.valvoro.nudge.ui.overlay;

public final class PipSettingsTarget {
    public final String action;
    public final boolean usePackageUri;

    public PipSettingsTarget(String action, boolean usePackageUri) {
        this.action = action;
        this.usePackageUri = usePackageUri;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PipSettingsTarget)) {
            return false;
        }
        PipSettingsTarget pipSettingsTarget = (PipSettingsTarget) obj;
        // A null action on this object throws NullPointerException here; a null action on the
        // argument just gives false.
        return this.action.equals(pipSettingsTarget.action) && this.usePackageUri == pipSettingsTarget.usePackageUri;
    }

    public final int hashCode() {
        // The hash is action.hashCode()*31 plus Boolean.hashCode, which is 1231 for true and 1237
        // for false.
        return Boolean.hashCode(this.usePackageUri) + (this.action.hashCode() * 31);
    }

    public final String toString() {
        return "PipSettingsTarget(action=" + this.action + ", usePackageUri=" + this.usePackageUri + ")";
    }
}
