package com.valvoro.nudge.ui.overlay

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.valvoro.nudge.ui.theme.NudgeTheme

/**
 * True while the hosted overlay content sits on the live front-camera
 * backdrop; hosted UI reads it to switch to transparent surfaces.
 */
val LocalCameraBackdrop = staticCompositionLocalOf { false }

/**
 * Hosts an overlay screen, optionally on a front-camera backdrop.
 *
 * The camera backdrop is only used when [isPro] is set, [screen] is present
 * and not the mirror screen, the CAMERA permission is granted, the device has
 * a front camera and the preview hasn't failed. On the camera the content gets
 * a dark, camera-legible theme (see [CameraBackdropPalette]) and
 * [LocalCameraBackdrop] is true; otherwise [content] is shown as is.
 */
@Composable
internal fun CameraBackdrop(
    isPro: Boolean,
    screen: OverlayScreen?,
    setFrontReady: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    // Returns before any camera checks run, so setFrontReady is never called on this path and no
    // preview is created.
    if (!isPro || screen == null || screen == OverlayScreen.MIRROR) {
        content()
        return
    }

    val context = LocalContext.current

    // Checked once per composition.
    val hasCameraPermission = remember {
        // remember keeps the first result, so a permission granted while this stays composed is
        // not picked up.
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
    }
    val hasFrontCamera = remember {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }
    // Set once the camera preview reports a failure; falls back to the plain backdrop.
    val cameraFailed = remember { mutableStateOf(false) }
    // Lets the one-shot effect and the onError lambda call the latest callback without restarting
    // the effect.
    val currentSetFrontReady = rememberUpdatedState(setFrontReady)

    // Runs once on entry and reports only permission and hardware; a later preview failure reports
    // false through onError.
    LaunchedEffect(Unit) {
        currentSetFrontReady.value(hasCameraPermission && hasFrontCamera)
    }

    // cameraFailed is state, so onError recomposes this to DELAY, removing the preview; it never
    // resets while composed.
    val mirrorBody = if (hasCameraPermission && hasFrontCamera && !cameraFailed.value) {
        MirrorBody.CAMERA
    } else {
        MirrorBody.DELAY
    }
    // Because of the early return, this is CAMERA exactly when mirrorBody is CAMERA.
    val backdrop = if (isPro && screen != OverlayScreen.MIRROR && mirrorBody == MirrorBody.CAMERA) {
        Backdrop.CAMERA
    } else {
        Backdrop.PLAIN
    }
    val onCamera = backdrop == Backdrop.CAMERA

    // The preview is emitted first so the themed content draws above it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (onCamera) {
            // Full-bleed front preview on a black base underneath the screen content.
            Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
                CameraPreview(
                    modifier = Modifier.fillMaxSize(),
                    onError = {
                        cameraFailed.value = true
                        currentSetFrontReady.value(false)
                    },
                )
            }
        }

        // On the camera the theme is forced dark and the scheme swaps in
        // camera-legible accent and content colors.
        val useDarkTheme = onCamera || isSystemInDarkTheme()
        NudgeTheme(useDarkTheme) {
            // Read inside NudgeTheme, so on the camera this is the dark scheme and any color not
            // overridden below keeps its dark value.
            val base = MaterialTheme.colorScheme
            val cameraContentColor = CameraBackdropPalette.TEXT
            val colorScheme = if (onCamera) base.copy(
                primary = CameraBackdropPalette.PRIMARY,
                onPrimary = CameraBackdropPalette.ON_PRIMARY,
                tertiary = CameraBackdropPalette.TERTIARY,
                onBackground = cameraContentColor,
                onSurface = cameraContentColor,
                onSurfaceVariant = CameraBackdropPalette.TEXT_MUTED,
                error = CameraBackdropPalette.ERROR,
                outline = CameraBackdropPalette.TEXT_FAINT,
            ) else MaterialTheme.colorScheme
            // Only the color scheme is replaced; typography and shapes carry over from NudgeTheme.
            MaterialTheme(colorScheme = colorScheme) {
                CompositionLocalProvider(
                    LocalCameraBackdrop provides onCamera,
                    // White content on the camera backdrop, otherwise the inherited content color.
                    LocalContentColor provides if (onCamera) Color.White else LocalContentColor.current,
                ) { content() }
            }
        }
    }
}

/**
 * The surface color full-screen overlay composables paint under their
 * content: transparent on the camera backdrop so the preview stays visible,
 * otherwise the theme background.
 */
@Composable
internal fun overlaySurfaceColor(): Color =
    if (LocalCameraBackdrop.current) Color.Transparent else MaterialTheme.colorScheme.background
