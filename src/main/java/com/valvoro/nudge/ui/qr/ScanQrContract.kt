package com.valvoro.nudge.ui.qr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract

/**
 * Launches [QrScanActivity] and returns the decoded text, or null if the user
 * closed without a code or the device has no camera.
 */
class ScanQrContract : ActivityResultContract<ScanQrContract.Request, String?>() {
    data class Request(val title: String, val subtitle: String? = null)

    override fun createIntent(context: Context, input: ScanQrContract.Request): Intent =
        Intent(context, QrScanActivity::class.java)
            .putExtra("com.valvoro.nudge.qr.TITLE", input.title)
            .putExtra("com.valvoro.nudge.qr.SUBTITLE", input.subtitle)

    /**
     * Any result code other than RESULT_OK yields null, even when a result extra is present.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? =
        if (resultCode == Activity.RESULT_OK)
            /**
             * An empty result string counts as no code, the same as a closed scan.
             */
            intent?.getStringExtra("com.valvoro.nudge.qr.RESULT")
                ?.takeIf { it.isNotEmpty() }
        else
            null

    // Skip the scan Activity entirely when the device has no camera at all and
    // return a null result immediately.
    override fun getSynchronousResult(
        context: Context,
        input: ScanQrContract.Request,
    ): SynchronousResult<String?>? =
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
            /**
             * Returning null here lets the launcher start the scan Activity as usual.
             */
            null
        else
            SynchronousResult(null)
}
