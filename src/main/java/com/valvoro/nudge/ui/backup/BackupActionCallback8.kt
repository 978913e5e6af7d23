/*
 * Bundles many unrelated zero-argument callbacks into one class. The id picks a branch, and that
 * branch casts target and argument back to the types it expects, so a mismatched pairing only
 * fails at the cast when invoked. Most branches forward a field of the argument to a Function1
 * target, some update a view model's state flow and some launch a coroutine on a captured scope.
 * Ids 1, 3, 4 and 8 return a value, and any id not listed, including negatives, passes an
 * InsightsRange to a Function1 target.
 */
package com.valvoro.nudge.ui.backup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.camera.camera2.internal.StreamUseCaseUtil
import androidx.camera.camera2.internal.SupportedSurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.compose.animation.core.`Animatable$snapTo$2`
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.foundation.pager.`PagerKt$pagerSemantics$performForwardPaging$1`
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import androidx.work.`CoroutineWorker$getForegroundInfoAsync$1`
import androidx.work.`CoroutineWorker$startWork$1`
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.windows.FloatingCoverEffect
import com.valvoro.nudge.service.FloatingWindowCoverManager
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.ui.nuke.NukeUnlockState
import com.valvoro.nudge.ui.overlay.AllowedApp
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity
import com.valvoro.nudge.ui.qr.ScanQrContract.Request
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel
import com.valvoro.nudge.ui.screens.allapps.AllowedAppRow
import com.valvoro.nudge.ui.screens.allapps.AllowedGroupRow
import com.valvoro.nudge.ui.screens.apps.BlockSeveralOption
import com.valvoro.nudge.ui.screens.apps.GroupRow
import com.valvoro.nudge.ui.screens.config.CoveringAllApps
import com.valvoro.nudge.ui.screens.config.CoveringGroup
import com.valvoro.nudge.ui.screens.groups.CategoryChip
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.groups.GroupMemberRow
import com.valvoro.nudge.ui.screens.home.LockCard
import com.valvoro.nudge.ui.screens.home.TopBlockedApp
import com.valvoro.nudge.ui.screens.nuke.NukePairing.ShowingNewQr
import com.valvoro.nudge.ui.screens.stats.InsightsRange
import com.valvoro.nudge.util.`NudgeLogger$1`
import java.io.File
import java.io.IOException
import kotlin.ExceptionsKt
import kotlin.text.StringsKt__IndentKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Callbacks that capture two values, shared by screens, overlays and services.
 */
class BoundCallback(val target: Any?, val classId: Int, val argument: Any?) : Function0<Any?> {

    /**
     * This constructor fixes id 26 and swaps the order, storing the state as target and the
     * context as argument, which is how branch 26 casts them back.
     */
    constructor(context: Context, state: MutableState<Boolean>) : this(state, 26, context)

    override fun invoke(): Any? {
        when (classId) {
            // Id 0 builds NudgeLogger$1 from the context, then launches
            // CoroutineWorker$getForegroundInfoAsync$1 with that object and the model on
            // viewModelScope, so the work is cancelled along with the view model.
            0 -> {
                val model = target as BackupViewModel
                val context = argument as Context
                val exportAction = `NudgeLogger$1`(context, null, 9)
                model.viewModelScope.launch(
                    block = `CoroutineWorker$getForegroundInfoAsync$1`(exportAction, model, null, 6)
                        as suspend CoroutineScope.() -> Unit,
                )
            }
            // Id 1 returns true only on API 33 or newer, when the camera reports a non-empty list
            // of stream use cases and every surface config's use case is in it; otherwise it
            // returns false. For example, available {1, 2} with configs using 1 and 3 returns
            // false at the second config, and an empty config list returns true.
            1 -> {
                val combination = target as SupportedSurfaceCombination
                val surfaceConfigs = argument as List<*>
                val characteristics = combination.mCharacteristics
                StreamUseCaseUtil.STREAM_USE_CASE_STREAM_SPEC_OPTION
                if (Build.VERSION.SDK_INT >= 33) {
                    val useCases = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES)
                    if (useCases != null && useCases.isNotEmpty()) {
                        // A HashSet turns each per-config lookup into a constant-time check
                        // instead of a scan of the array.
                        val available = HashSet<Long>()
                        for (useCase in useCases) {
                            available.add(useCase)
                        }
                        // every surface's stream use case must be supported by the camera
                        for (config in surfaceConfigs) {
                            if (!available.contains((config as SurfaceConfig).streamUseCase.value)) {
                                return false
                            }
                        }
                        return true
                    }
                }
                return false
            }
            // Id 2 launches CoroutineWorker$startWork$1 with the snap object on the captured scope
            // and returns without waiting for it.
            2 -> {
                val scope = target as CoroutineScope
                val snap = argument as `Animatable$snapTo$2`
                scope.launch(block = `CoroutineWorker$startWork$1`(snap, null, 11) as suspend CoroutineScope.() -> Unit)
            }
            // Ids 3, 4 and 8 return the static handler's result rather than Unit, so their callers
            // can read it from invoke.
            3 -> return FloatingWindowCoverManager.onCoverEffect(
                target as FloatingWindowCoverManager,
                argument as FloatingCoverEffect,
            )
            4 -> return NudgeAccessibilityService.onEventCallback(
                target as NudgeAccessibilityService,
                argument as AccessibilityEvent,
            )
            // The state is read when the callback runs, not when it is built, so the latest text
            // is forwarded.
            5 -> (target as Function1<String, Unit>).invoke((argument as MutableState<String>).value)
            6 -> {
                val launcher = target as ManagedActivityResultLauncher<Request, *>
                val state = argument as NukeUnlockState
                // The request pairs a fixed title with the prompt read from the unlock state at
                // call time.
                launcher.launch(Request("Scan your Nuke code", state.prompt))
            }
            7 -> (target as Function1<String, Unit>).invoke((argument as AllowedApp).packageName)
            8 -> return BlockOverlayActivity.overlayCallback(target as Long?, argument as BlockOverlayActivity)
            9 -> {
                val feedback = target as HapticFeedback
                val action = argument as Function0<*>
                // Feedback is performed before the action, so it is felt even if the action fails.
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                action.invoke()
            }
            10 -> (target as Function1<Long, Unit>).invoke((argument as AllowedGroupRow).groupId)
            11 -> {
                val model = target as AllAppsEditorViewModel
                val groupId = (argument as AllowedGroupRow).groupId
                // update reapplies the lambda if the flow changed in the meantime, so the removal
                // is not lost to a concurrent write. Removing an absent id yields an equal
                // collection.
                model._state.update { state ->
                    state.copy(allowedGroupIds = state.allowedGroupIds - groupId)
                }
            }
            12 -> {
                val model = target as AllAppsEditorViewModel
                val packageName = (argument as AllowedAppRow).packageName
                // This is the same removal as id 11, applied to the allowed packages by package
                // name.
                model._state.update { state ->
                    state.copy(allowedPackages = state.allowedPackages - packageName)
                }
            }
            // Ids 13 to 17 and 19 to 21 forward the argument, or one field of it, to the Function1
            // target.
            13 -> (target as Function1<Any?, Unit>).invoke((argument as GroupRow).groupId)
            14 -> (target as Function1<BlockSeveralOption, Unit>).invoke(argument as BlockSeveralOption)
            15 -> (target as Function1<Any?, Unit>).invoke((argument as CoveringGroup).groupId)
            16 -> (target as Function1<Any?, Unit>).invoke((argument as CoveringAllApps).ruleId)
            17 -> (target as Function1<Any?, Unit>).invoke((argument as CategoryChip).category)
            18 -> {
                val model = target as GroupEditorViewModel
                val packageName = (argument as GroupMemberRow).app.packageName
                // remove gets the package name, the installed entry found under that name and
                // whether the browsers collection contains it. This runs inside update, so the
                // draft change applies as one step.
                model._state.update { state ->
                    state.copy(
                        membersDraft = state.membersDraft.remove(
                            packageName,
                            state.installed[packageName],
                            state.browsers.contains(packageName),
                        ),
                    )
                }
            }
            19 -> (target as Function1<String, Unit>).invoke((argument as AppInfo).packageName)
            20 -> (target as Function1<Any?, Unit>).invoke((argument as LockCard).ruleId)
            21 -> (target as Function1<Any?, Unit>).invoke((argument as TopBlockedApp).packageName)
            22 -> {
                val qr = target as ShowingNewQr
                val context = argument as Context
                // The bitmap is built from the token before the try, so only file writing, URI
                // lookup and starting the chooser are covered by the two toasts.
                val bitmap = ExceptionsKt.generate(1024, qr.token)
                try {
                    val shareDir = File(context.cacheDir, "qr")
                    // mkdirs returns false when the directory already exists, so its result alone
                    // cannot signal failure. A real failure surfaces as an IOException when the
                    // output stream opens.
                    shareDir.mkdirs()
                    val file = File(shareDir, StringsKt__IndentKt.`safeFileName$app_release`())
                    // use closes the stream even if compress throws. A false result from compress
                    // is turned into an IOException, so the same toast handles it.
                    val saved = file.outputStream().use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                    if (!saved) throw IOException("PNG encoder refused the bitmap")
                    // The authority is the package name plus .fileprovider, and the file must sit
                    // under a path that this provider exposes, or getUriForFile throws
                    // IllegalArgumentException.
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        file,
                    )
                    val send = Intent(Intent.ACTION_SEND).apply {
                        type = "image/png"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // Putting the uri in clipData as well as EXTRA_STREAM lets the read grant
                        // travel with the intent when the chooser hands it to the chosen app.
                        clipData = ClipData.newUri(context.contentResolver, file.name, uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    val chooser = Intent.createChooser(send, "Save your Nuke code").apply {
                        // outside an Activity the chooser needs a task of its own
                        if (context !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    context.startActivity(chooser)
                } catch (e: IOException) {
                    Toast.makeText(context, "Couldn't save the QR image to share", Toast.LENGTH_SHORT).show()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "No app available to share with", Toast.LENGTH_SHORT).show()
                }
            }
            // Id 23 launches PagerKt$pagerSemantics$performForwardPaging$1 with the pager state on
            // the captured scope.
            23 -> {
                val scope = target as CoroutineScope
                val state = argument as DefaultPagerState
                scope.launch(
                    block = `PagerKt$pagerSemantics$performForwardPaging$1`(state, null, 2)
                        as suspend CoroutineScope.() -> Unit,
                )
            }
            // The state is set to false before the action runs, so the action already sees it
            // cleared.
            24 -> {
                val action = target as Function0<*>
                (argument as MutableState<Boolean>).value = false
                action.invoke()
            }
            25 -> (target as Function1<String, Unit>).invoke(argument as String)
            26 -> {
                val context = argument as Context
                val explainReveal = target as MutableState<Boolean>
                // The explanation flag is cleared first, then the system accessibility settings
                // screen is opened through the given context.
                explainReveal.value = false
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
            else -> {
                (target as Function1<InsightsRange, Unit>).invoke(argument as InsightsRange)
            }
        }
        // Every branch that does not return early ends here with Unit, including those that only
        // launch a coroutine and do not wait for it.
        return Unit
    }
}
