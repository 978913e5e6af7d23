/*
 * Shows the front camera in Compose through a PreviewView bound with CameraX. Both public
 * composables go through BoundFrontPreview and differ only in the lifecycle owner they bind to:
 * the mirror passes a GatedLifecycleOwner wrapping the screen's owner, while the block screen
 * passes the screen's owner itself. Errors from the camera state reach the caller as a short text.
 */
package com.valvoro.nudge.ui.overlay

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * The mirror's full-screen front camera. The camera runs only while [active] and the screen is
 * RESUMED (see [mirrorCameraLifecycleState]); a camera error is reported to [onCameraFailed].
 */
@Composable
fun FrontCameraPreview(active: Boolean, onCameraFailed: (String) -> Unit) {
    val parent = LocalLifecycleOwner.current
    // Rebuilt only when the parent owner changes; its flag is kept in step with active after each
    // composition.
    val owner = remember(parent) { GatedLifecycleOwner(parent, ::mirrorCameraLifecycleState) }
    DisposableEffect(owner) { PauseWhileEffect(owner).invoke(this) }
    SideEffect {
        // Synced only on a real change, since SideEffect runs after every successful composition.
        if (owner.flag != active) {
            owner.flag = active
            owner.sync()
        }
    }
    BoundFrontPreview(Modifier.fillMaxSize(), owner, onCameraFailed)
}

/**
 * The front camera behind a block screen (see [CameraBackdrop]), bound to the screen's own
 * lifecycle; a camera error is reported to [onError].
 */
@Composable
fun CameraPreview(modifier: Modifier, onError: (String) -> Unit) {
    BoundFrontPreview(modifier, LocalLifecycleOwner.current, onError)
}

@Composable
private fun BoundFrontPreview(modifier: Modifier, owner: LifecycleOwner, onError: (String) -> Unit) {
    val context = LocalContext.current
    val currentOnError = rememberUpdatedState(onError)
    // One view per composition, handed to AndroidView and to the effect below so the preview draws
    // into what is on screen.
    val view = remember { PreviewView(context).apply { scaleType = PreviewView.ScaleType.FILL_CENTER } }
    AndroidView(factory = { view }, modifier = modifier)
    DisposableEffect(view, owner) {
        val preview = Preview.Builder().build()
        var cameraProvider: ProcessCameraProvider? = null
        // The provider arrives asynchronously; if the effect was disposed first, the listener must
        // not bind a camera that nothing would unbind.
        var disposed = false
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener(
            {
                if (disposed) return@addListener
                val provider = providerFuture.get()
                cameraProvider = provider
                preview.setSurfaceProvider(view.surfaceProvider)
                // Camera errors are reported through the camera state.
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, preview)
                    .cameraInfo.cameraState.observe(owner) { state ->
                        val cameraError = state.error
                        if (cameraError != null) currentOnError.value("camera error ${cameraError.code}")
                    }
            },
            ContextCompat.getMainExecutor(context),
        )
        // Only this preview is unbound, leaving other use cases on the shared provider; if the
        // provider never arrived there is nothing to unbind.
        onDispose {
            disposed = true
            cameraProvider?.unbind(preview)
        }
    }
}
