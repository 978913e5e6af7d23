/*
 * Runs one of nine zero-argument callbacks chosen by classId, each casting the captured first,
 * second and third values to the types that case expects. The cases cover the nuke view model,
 * app-picker selection, block mode with camera access, navigation, picture-in-picture settings
 * targets, app-info clicks, a bottom sheet and a tap counter. Any classId outside 0–7, including
 * negatives, reaches the tap counter. If classId does not match the captured types, the first cast
 * throws. Every path that finishes returns Unit.
 */
package com.valvoro.nudge.ui.screens.nuke

import android.content.Context
import android.widget.Toast

import androidx.compose.material3.`ModalBottomSheetKt$ModalBottomSheet$4$1`
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.navOptions

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.components.AppPickerKt
import com.valvoro.nudge.ui.components.PickerSelection
import com.valvoro.nudge.ui.components.rule.MirrorCameraAccess
import com.valvoro.nudge.ui.components.rule.WhenSectionKt
import com.valvoro.nudge.ui.components.rule.`WhenSectionKt$$ExternalSyntheticLambda0`
import com.valvoro.nudge.ui.navigation.`NavGraphKt$NudgeNavGraph$3$1$1$1$1$1`
import com.valvoro.nudge.ui.overlay.PipEscapeActivity
import com.valvoro.nudge.ui.overlay.PipSettingsTarget

import kotlinx.coroutines.`CoroutineDispatcher$Key$$ExternalSyntheticLambda0`
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

class NukeScreenKtExternalSyntheticLambda2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val classId: Int,
) : Function0<Any?> {

    /**
     * Swaps the two states, putting state in third and state1 in second, so case 1 builds
     * PickerSelection(state.value, state1.value) in the order they are passed here.
     */
    constructor(first: Any?, state: MutableState<*>, state1: MutableState<*>, classId: Int) :
        this(first, state1, state, classId)

    // classId selects which captured lambda body runs.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val model = first as NukeViewModel
                val s = second as String
                val state = third as MutableState<Any?>
                // toggleApp is only launched, not awaited, so state is cleared while the toggle
                // may still be running.
                model.viewModelScope.launch(block = `NukeViewModel$toggleApp$1`(model, s, null, 1))
                state.value = null
            }
            1 -> {
                val function = first as Function1<Any?, Any?>
                val state = third as State<*>
                val state1 = second as State<*>
                val saver = AppPickerKt.SelectionSaver
                val value = state.value as Set<String>
                val value1 = state1.value as Set<String>
                // The selection takes third's set first and second's set second, and both values
                // must be Set<String>.
                function.invoke(PickerSelection(value, value1))
            }
            2 -> {
                val function = first as Function1<Any?, Any?>
                val mode = second as BlockMode
                val access = third as MirrorCameraAccess
                // The mode is reported before any permission request, so callers see MIRROR even
                // while camera access is still missing.
                function.invoke(mode)
                val granted = access.granted
                // Only MIRROR without granted access launches the access request; other modes, or
                // MIRROR with access already granted, stop here.
                if (mode == BlockMode.MIRROR && !granted && !access.granted) {
                    access.launch.invoke()
                }
                return Unit
            }
            3 -> {
                val function = first as Function1<Any?, Any?>
                val function1 = second as Function0<*>
                val state = third as MutableIntState
                val presets = WhenSectionKt.FIRST_UNLOCK_PRESETS
                function.invoke(state.intValue)
                function1.invoke()
            }
            4 -> {
                val scope = first as ContextScope
                val controller = second as NavHostController
                val preferences = third as NudgePreferences
                // The preferences coroutine is not awaited, so navigation to home happens at once
                // and may finish first.
                scope.launch(block = `NavGraphKt$NudgeNavGraph$3$1$1$1$1$1`(preferences, null, 0))
                val lambda = `CoroutineDispatcher$Key$$ExternalSyntheticLambda0`(4)
                controller.navigate("home", navOptions(lambda))
            }
            5 -> {
                val activity = first as PipEscapeActivity
                val s = second as String
                val state = third as MutableState<Boolean>
                // Builds the try order: resolvedTarget first when present, then the fixed targets
                // minus any equal to it, so nothing is tried twice. Example: if it equals the
                // APPLICATION_DETAILS_SETTINGS target, that one goes first, then both
                // PICTURE_IN_PICTURE_SETTINGS targets.
                val resolvedTarget = activity.resolvedTarget
                val list: List<PipSettingsTarget> =
                    if (resolvedTarget != null) listOf(resolvedTarget) else emptyList()
                val iterable = listOf(
                    PipSettingsTarget("android.settings.PICTURE_IN_PICTURE_SETTINGS", true),
                    PipSettingsTarget("android.settings.PICTURE_IN_PICTURE_SETTINGS", false),
                    PipSettingsTarget("android.settings.APPLICATION_DETAILS_SETTINGS", true),
                )
                val list1 = ArrayList<PipSettingsTarget>()
                for (target in iterable) {
                    if (target != activity.resolvedTarget) {
                        list1.add(target)
                    }
                }
                val list2 = list + list1
                // Try each settings target in turn; stop at the first one that opens.
                for (target in list2) {
                    try {
                        // If startActivity throws, the catch moves on to the next target. The
                        // first success clears isActive and finishes the activity.
                        activity.startActivity(PipEscapeActivity.buildIntent(target, s))
                        PipEscapeActivity.isActive = false
                        activity.finish()
                        return Unit
                    } catch (e: Exception) {
                        continue
                    }
                }
                // This is reached only when every target threw.
                state.value = true
                return Unit
            }
            6 -> {
                val info = first as InstalledAppsRepository.AppInfo?
                val function = second as Function0<*>
                val function1 = third as Function1<Any?, Any?>
                if (info == null) {
                    function.invoke()
                } else {
                    // A null info sends control to the fallback callback instead of passing a
                    // package name.
                    function1.invoke(info.packageName)
                }
                return Unit
            }
            7 -> {
                val function = first as Function0<*>
                val scope = second as ContextScope
                val state = third as SheetState
                // invokeOnCompletion fires when the sheet coroutine ends, whether normally or by
                // cancellation.
                scope.launch(block = `ModalBottomSheetKt$ModalBottomSheet$4$1`(state, null, 6))
                    .invokeOnCompletion(`WhenSectionKt$$ExternalSyntheticLambda0`(function, 2))
            }
            else -> {
                val context = first as Context
                val state = third as MutableState<Boolean>
                val state1 = second as MutableIntState
                // Taps count only while the flag is off. From 0, the seventh tap reaches 7, sets
                // the flag and shows the toast once, and later taps do nothing.
                if (!state.value) {
                    state1.intValue = state1.intValue + 1
                    if (state1.intValue >= 7) {
                        state.value = true
                        Toast.makeText(context, "Developer options enabled", 0).show()
                    }
                }
                return Unit
            }
        }
        return Unit
    }
}
