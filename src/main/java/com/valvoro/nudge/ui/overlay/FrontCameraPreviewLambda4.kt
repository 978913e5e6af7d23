/*
 * Holds FrontCameraPreview's arguments and its original changed flags, and calls
 * FrontCameraPreview again with the given composer.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class FrontCameraPreviewLambda4(
    private val enabled: Boolean,
    private val onError: (Any?) -> Any?,
    private val changed: Int
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, value: Int) {
        // The second parameter is ignored. The captured changed value with bit 1 set, so 4 becomes
        // 5, goes through updateChangedFlags.
        FrontCameraPreview(
            enabled,
            onError,
            impl,
            AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}
