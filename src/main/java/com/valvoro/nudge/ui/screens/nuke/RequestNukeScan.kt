package com.valvoro.nudge.ui.screens.nuke

class RequestNukeScan(
    @JvmField val viewModel: NukeViewModel,
    @JvmField val classId: Int,
) : Function0<Any?> {

    // classId selects which scan request is posted.
    override fun invoke(): Any? {
        // classId 0 posts CONFIRM_NEW_QR; every other value, not just 1, posts TOGGLE.
        when (classId) {
            0 -> {
                val purpose = NukeScanPurpose.CONFIRM_NEW_QR
                val impl = viewModel._scanRequest
                impl.value = purpose
            }
            else -> {
                val purpose = NukeScanPurpose.TOGGLE
                val impl = viewModel._scanRequest
                impl.value = purpose
            }
        }
        return Unit
    }
}
