/*
 * Sets the view model's _scanRequest to CONFIRM_NEW_QR when classId is 0, or to TOGGLE for any
 * other classId.
 */
package com.valvoro.nudge.ui.screens.nuke

class RequestNukeScan(
    @JvmField val viewModel: NukeViewModel,
    @JvmField val classId: Int,
) : Function0<Any?> {

    // classId selects which scan request is posted.
    override fun invoke(): Any? {
        when (classId) {
            0 -> viewModel._scanRequest.value = NukeScanPurpose.CONFIRM_NEW_QR
            else -> viewModel._scanRequest.value = NukeScanPurpose.TOGGLE
        }
        return Unit
    }
}
