/*
 * One function object stands for four different callbacks, chosen by classId. Id 0 binds the front
 * camera preview inside a disposable effect, and id 1 toggles grayscale in the config view model.
 * Id 2 toggles notify-on-pass and may request notification permission, and any other id submits
 * text input. The four slots hold different captured values for each id, so each constructor fixes
 * both the id and the slot order that invoke casts back. An id paired with the wrong slots fails
 * with a ClassCastException.
 */
package com.valvoro.nudge.ui.overlay

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigState
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.settings.submitInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// classId selects which of the captured lambdas this instance stands for
class FrontCameraPreviewLambda2 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : (Any?) -> Any? {

    /**
     * The caller picks the id here, and context always lands in the first slot, where branches 0
     * and 1 read it as a Context.
     */
    constructor(context: Context, second: Any?, third: Any?, fourth: Any?, classId: Int) :
        this(classId, context, second, third, fourth)

    /**
     * Fixes id 3 and stores keyboard in the third slot and focus in the fourth, the same order the
     * default branch reads them back.
     */
    constructor(
        onInput: Function1<*, *>,
        onChange: Function2<*, *, *>,
        focus: MutableState<*>,
        keyboard: MutableState<*>
    ) : this(3, onInput, onChange, keyboard, focus)

    /**
     * Fixes id 2 with context first and scope second, matching the casts in branch 2.
     */
    constructor(
        scope: CoroutineScope,
        context: Context,
        launcher: ManagedActivityResultLauncher<String, Boolean>,
        preferences: NudgePreferences
    ) : this(2, context, scope, launcher, preferences)

    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val context = first as Context
                val view = second as PreviewView
                val owner = third as GatedLifecycleOwner
                val state = fourth as MutableState<Any?>
                val scope = arg as DisposableEffectScope

                val preview = Preview.Builder().build()

                var cameraProvider: ProcessCameraProvider? = null

                // Set by onDispose and checked by the listener, so a provider that arrives after
                // the effect is gone is never bound.
                var disposed = false

                val providerFuture = ProcessCameraProvider.getInstance(context)
                // The listener runs on the main executor, so the disposed check and the binding
                // happen on the main thread.
                providerFuture.addListener(
                    {
                        if (disposed) return@addListener
                        val provider = providerFuture.get()
                        cameraProvider = provider
                        preview.setSurfaceProvider(view.surfaceProvider)
                        val onCameraState = FrontCameraPreviewLambda6(state, 0)
                        // Binding to the gated owner instead of its parent lets the gated state
                        // decide when CameraX runs the preview. Camera state changes go to
                        // FrontCameraPreviewLambda6 with id 0, which reports errors.
                        provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, preview)
                            .cameraInfo.cameraState.observe(owner) { onCameraState(it) }
                    },
                    ContextCompat.getMainExecutor(context)
                )

                // Only this preview is unbound. If the provider never arrived, cameraProvider is
                // still null and nothing is unbound.
                return scope.onDispose {
                    disposed = true
                    cameraProvider?.unbind(preview)
                }
            }
            2 -> {
                val scope = second as CoroutineScope
                val context = first as Context
                val launcher = third as ManagedActivityResultLauncher<String, Boolean>
                val preferences = fourth as NudgePreferences
                val enabled = arg as Boolean

                // The preference is written asynchronously, whether or not the permission is later
                // granted.
                scope.launch {
                    preferences.setNotifyOnPass(enabled)
                }
                // Permission is requested only when turning the setting on, on API 33 or later,
                // and only if it is not already granted. Turning the setting off never prompts.
                if (enabled && Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                        context,
                        "android.permission.POST_NOTIFICATIONS"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    launcher.launch("android.permission.POST_NOTIFICATIONS")
                }
                return Unit
            }
            1 -> {
                val scope = second as CoroutineScope
                val context = first as Context

                val viewModel = third as UnifiedAppConfigViewModel
                val snackbarHost = fourth as SnackbarHostState

                val enabled = arg as Boolean

                // Turning grayscale off always applies, but turning it on applies only when the
                // grayscale permission check passes.
                if (!enabled || WorkManager.hasGrayscalePermission(context)) {

                    // Copies the current state with only grayscaleEnabled changed, so all other
                    // fields keep their values.
                    viewModel._uiState.value = (viewModel._uiState.value as UnifiedAppConfigState).copy(
                        grayscaleEnabled = enabled
                    )
                }
                else {
                    // Permission missing: the setting stays unchanged and the snackbar tells the user
                    scope.launch {
                        snackbarHost.showSnackbar("Grayscale permission not granted")
                    }
                }
                return Unit
            }
            else -> {
                val onInput = first as Function1<Any?, Unit>
                val onChange = second as Function2<Any?, Any?, Unit>
                val focus = fourth as MutableState<*>
                val keyboard = third as MutableState<*>
                // The cast only checks the argument type, and the scope is not used afterwards.
                arg as KeyboardActionScope
                submitInput(onInput, onChange, focus, keyboard)
                return Unit
            }
        }
    }
}
