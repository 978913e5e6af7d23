/*
 * Runs one backup operation from the captured BackupActions, chosen by the variant number.
 */
package com.valvoro.nudge.ui.screens.settings

import com.valvoro.nudge.ui.backup.BackupActions

class SettingsScreenBackupLambda(
    private val actions: BackupActions,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Variant 0 saves and variant 1 shares.
                return actions.saveBackup.invoke()
            }
            1 -> {
                return actions.shareBackup.invoke()
            }
            else -> {
                // Every other variant, such as 2 or -1, imports.
                return actions.importBackup.invoke()
            }
        }
    }
}
