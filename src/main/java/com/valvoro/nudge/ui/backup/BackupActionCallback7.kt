package com.valvoro.nudge.ui.backup

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.glance.layout.RowKt

class LauncherAction(val launcher: ManagedActivityResultLauncher<*, *>, val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            // 0 opens a create-document picker with a suggested file name, 1 opens a picker
            // filtered by MIME type, and any other id requests the camera permission.
            0 -> (launcher as ManagedActivityResultLauncher<Any, *>).launch(RowKt.`backupFileName$default`())
            1 -> {
                val mimeTypes = arrayOf("application/json", "*/*")
                (launcher as ManagedActivityResultLauncher<Array<String>, *>).launch(mimeTypes)
            }
            else -> (launcher as ManagedActivityResultLauncher<String, *>).launch("android.permission.CAMERA")
        }
    }
}
