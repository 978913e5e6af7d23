/*
 * Holds small general helpers: duration unit conversion, Euclidean distance, rounding, integer
 * summing, pair building, and low-level coroutine continuation plumbing. The coroutine helpers
 * wrap a plain two-argument function so it can be started or called like a suspend function.
 * createCoroutineUnintercepted returns an unstarted continuation whose first resume runs the
 * block. wrapWithContinuationImpl runs the block at once. intercepted lets a caller pass such a
 * continuation through the context's interceptor before resuming it.
 */
package kotlin

import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.AppPicker
import com.valvoro.nudge.ui.components.ChallengeDialog
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.blockModeDescription
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.components.rule.BlockModePicker
import com.valvoro.nudge.ui.components.rule.DailyLimitChips
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.EditorSectionTitle
import com.valvoro.nudge.ui.components.rule.EditorSubsectionTitle
import com.valvoro.nudge.ui.components.rule.MirrorCameraNote
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.components.rule.WaitTimeChips
import com.valvoro.nudge.ui.components.rule.WhenSection
import com.valvoro.nudge.ui.components.rule.rememberMirrorCameraAccess
import com.valvoro.nudge.ui.nuke.NukeUnlockState
import com.valvoro.nudge.ui.overlay.overlaySurfaceColor
import com.valvoro.nudge.ui.qr.ScanQrContract
import com.valvoro.nudge.ui.redirect.RedirectAppController
import com.valvoro.nudge.ui.redirect.RedirectAppPickerHost
import com.valvoro.nudge.ui.screens.groups.CategoryChip
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.groups.GroupMemberRow
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm
import com.valvoro.nudge.ui.screens.stats.charts.DayAxisLabels
import com.valvoro.nudge.ui.screens.stats.charts.TrendDay
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.launch

/**
 * Delegates to java.util.concurrent.TimeUnit.convert, which truncates toward zero and saturates at
 * Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping. For example, 3 SECONDS to MILLISECONDS
 * gives 3000, and 1500 MILLISECONDS to SECONDS gives 1.
 */
fun convertDurationUnitOverflow(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

/**
 * Returns a continuation that has not started, and no interceptor is applied to it. Nothing runs
 * until a caller resumes it, usually with Unit. The block's final result or exception then reaches
 * completion.
 */
@Suppress("UNCHECKED_CAST")
fun createCoroutineUnintercepted(
    receiver: Continuation<*>,
    completion: Continuation<Any?>,
    block: Function2<Continuation<*>, Continuation<Any?>, Any?>,
): Continuation<Unit> {
    // A compiled suspend lambda already knows how to build its own state machine, so create makes
    // a fresh instance bound to receiver and completion without any extra wrapper.
    if (block is BaseContinuationImpl) {
        return block.create(receiver, completion)
    }
    val context = completion.context
    // Runs the block on the first resume, then hands its result back on the second.
    if (context === EmptyCoroutineContext) {
        // An EmptyCoroutineContext completion gets the restricted base class, which can be used
        // without a context. Any other context keeps its elements through the ContinuationImpl
        // branch below.
        return object : RestrictedContinuationImpl(completion) {
            /**
             * Tracks progress through the wrapper. 0 means not started, 1 means the block is
             * running or suspended, and 2 means finished.
             */
            private var step = 0

            override fun invokeSuspend(result: Result<Any?>): Any? = when (step) {
                0 -> {
                    step = 1
                    // Rethrows a failure that was passed to the very first resume, so the block
                    // never runs in that case.
                    result.getOrThrow()
                    // If the block suspends, it later resumes this same object, which lands in
                    // step 1. A direct return value is passed straight back as the coroutine's
                    // result.
                    block.invoke(receiver, this)
                }
                1 -> {
                    step = 2
                    // Passes the block's asynchronous result, or its exception, on to completion.
                    result.getOrThrow()
                }
                else -> error("This coroutine had already completed")
            }
        } as Continuation<Unit>
    }
    // Same state machine as the restricted case above, but it carries the completion's context so
    // interceptors and other context elements still apply.
    return object : ContinuationImpl(completion, context) {
        private var step = 0

        override fun invokeSuspend(result: Result<Any?>): Any? = when (step) {
            0 -> {
                step = 1
                result.getOrThrow()
                block.invoke(receiver, this)
            }
            1 -> {
                step = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
    } as Continuation<Unit>
}

/**
 * Computes the straight-line distance between two points, in double precision. For example, (0, 0)
 * and (3, 4) give 5.0.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return Math.sqrt(dy * dy + dx * dx).toFloat()
}

/**
 * Only ContinuationImpl instances can look up the context's interceptor, so any other continuation
 * is returned unchanged.
 */
fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> =
    (continuation as? ContinuationImpl)?.intercepted() ?: continuation

/**
 * Rounds half away from zero. Adding ±0.5 and then truncating with toInt does the work: 2.5
 * becomes 3.0 and then 3, -2.5 becomes -3.0 and then -3, and 2.4 becomes 2.9 and then 2.
 */
fun round(value: Float): Int = (value + if (value < 0f) -0.5f else 0.5f).toInt()

/**
 * An empty array gives 0. The running total is a plain Int, so a sum past Int.MAX_VALUE wraps
 * around.
 */
fun sum(values: IntArray): Int {
    var total = 0
    for (value in values) {
        total += value
    }
    return total
}

/**
 * Lets a pair be written as 1 to "a", which builds Pair(1, "a").
 */
infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)

/**
 * Calls block at once, not lazily. The return value is either the block's direct result or the
 * suspension marker, and in the marker case the value comes later through completion.
 */
fun wrapWithContinuationImpl(
    block: Function2<Any?, Continuation<Any?>, Any?>,
    receiver: Any?,
    completion: Continuation<Any?>,
): Any? {
    val context = completion.context
    // The wrapper forwards whatever it is resumed with to completion. This lets a plain function
    // take part in the suspend calling convention.
    val wrapper = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    } else {
        object : ContinuationImpl(completion, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    }
    return block.invoke(receiver, wrapper)
}

/**
 * Integer version of the distance helper above. The coordinate differences are formed in Int and
 * then widened to Double before squaring.
 */
fun distance(x1: Int, y1: Int, x2: Int, y2: Int): Float {
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return Math.sqrt(dy * dy + dx * dx).toFloat()
}
