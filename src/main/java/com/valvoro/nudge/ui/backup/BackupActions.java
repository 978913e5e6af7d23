/*
 * Bundles the three no-argument callbacks for saving, sharing and importing a backup into one
 * immutable value, so they can be passed around together. Equality and hashing are worked out
 * field by field from the callbacks.
 */
package com.valvoro.nudge.ui.backup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BackupActions {
    public final Function0<Unit> saveBackup;
    public final Function0<Unit> shareBackup;
    public final Function0<Unit> importBackup;

    public BackupActions(
            Function0<Unit> saveBackup,
            Function0<Unit> shareBackup,
            Function0<Unit> importBackup) {
        this.saveBackup = saveBackup;
        this.shareBackup = shareBackup;
        this.importBackup = importBackup;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackupActions)) {
            return false;
        }
        BackupActions backupActions = (BackupActions) other;
        return this.saveBackup.equals(backupActions.saveBackup) && this.shareBackup.equals(backupActions.shareBackup) && this.importBackup.equals(backupActions.importBackup);
    }

    @Override
    public final int hashCode() {
        // Combines the hashes in field order with multiplier 31, as ((save * 31) + share) * 31 +
        // import. This method and equals call methods on every field, so none of the three
        // callbacks may be null.
        return this.importBackup.hashCode() + ((this.shareBackup.hashCode() + (this.saveBackup.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "BackupActions(saveBackup=" + this.saveBackup + ", shareBackup=" + this.shareBackup + ", importBackup=" + this.importBackup + ")";
    }
}
