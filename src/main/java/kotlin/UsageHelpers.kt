/*
 * Gathers top-level helpers compiled into one JVM class: a channel factory, an enum-entries
 * wrapper, an unsigned 64-bit to double conversion, and a width-sequence ranking routine. The
 * ranking routine getRSSvalue depends on combins for every count it adds or subtracts. None of the
 * functions keeps state between calls, so they can be called in any order.
 */
@file:JvmName("UnsignedKt")

package kotlin

import android.Manifest
import android.content.Intent
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.room.Room

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.model.RuleTarget
import com.valvoro.nudge.service.BounceCheckInNotifier
import com.valvoro.nudge.ui.components.rule.RuleSummary
import com.valvoro.nudge.ui.overlay.AllowedApp
import com.valvoro.nudge.ui.qr.ScanQrContract
import com.valvoro.nudge.ui.screens.allapps.DeviceApps
import com.valvoro.nudge.ui.screens.allapps.RuleTables
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm
import com.valvoro.nudge.ui.screens.settings.BounceCheckInRowCopy

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import kotlinx.coroutines.launch

import kotlin.enums.EnumEntriesList

/**
 * Maps each special capacity constant and overflow policy to a concrete channel, so callers never
 * see the constants themselves. Any capacity that is not one of the four constants is passed
 * through unchanged.
 */
fun <E> Channel(
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
): BufferedChannel<E> =
    when (capacity) {
        // BUFFERED with SUSPEND gets the default capacity; with any other policy it becomes a
        // one-slot buffer that applies that policy.
        Channel.BUFFERED ->
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY)
            } else {
                ConflatedBufferedChannel(1, onBufferOverflow)
            }
        // CONFLATED is always a one-slot channel that drops the oldest element, so it rejects any
        // policy other than the default SUSPEND.
        Channel.CONFLATED -> {
            require(onBufferOverflow == BufferOverflow.SUSPEND) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
        }
        // A RENDEZVOUS channel with a non-suspending policy needs one slot to drop into, so it is
        // given capacity 1.
        Channel.RENDEZVOUS ->
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                BufferedChannel(0)
            } else {
                ConflatedBufferedChannel(1, onBufferOverflow)
            }
        Channel.UNLIMITED -> BufferedChannel(Int.MAX_VALUE)
        else ->
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                BufferedChannel(capacity)
            } else {
                ConflatedBufferedChannel(capacity, onBufferOverflow)
            }
    }

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntriesList<E> = EnumEntriesList(entries)

/**
 * The low 11 bits are split off so that the top 53 bits fit the double mantissa exactly. For v =
 * -1, 2^53-1 times 2048 is 2^64-2048, and adding 2047 yields 2^64-1, which rounds to 2^64.
 */
fun ulongToDouble(v: Long): Double = (v ushr 11).toDouble() * 2048 + (v and 2047L)

// combinations function
fun combins(n: Int, k: Int): Int {
    // Dividing by the smaller of k and n-k means the product never needs more than that many
    // factors.
    val minDenom: Int
    val maxDenom: Int
    if ((n - k) > k) {
        minDenom = k
        maxDenom = n - k
    } else {
        minDenom = n - k
        maxDenom = k
    }
    var r = 1
    var i = 1
    var top = n
    // After j steps r equals C(n, j), so each division is exact. For C(5,2): 5/1 = 5, then 5*4/2 =
    // 10.
    while (top > maxDenom) {
        r *= top
        if (i <= minDenom) {
            r /= i++
        }
        top--
    }
    // Applies any divisors still left after the multiply loop ends.
    while (i <= minDenom) {
        r /= i++
    }
    return r
}

fun getRSSvalue(stateStr: IntArray, mod: Int, multiplicity: Boolean): Int {
    var objectiveState = 0
    for (width in stateStr) {
        objectiveState += width
    }
    val dim: Int = stateStr.size
    var rssValue = 0
    // Holds the current element's bit only while its first width is being counted
    var k1 = 0
    var k = 0
    // Ranks the sequence by counting, for each element except the last, the sequences that share
    // the earlier widths but have a smaller width here. The last width is fixed by the sum, so it
    // is skipped.
    while (k < dim - 1) {
        val bit = 1 shl k
        // k1 is zero only when every earlier element had a width above 1 and the current count is
        // past 1.
        k1 = k1 or bit
        var count = 1
        while (count < stateStr[k]) {
            val remaining = objectiveState - count
            val elements = dim - k
            // Counts the ways the remaining total can be split into elements-1 positive widths.
            var totalStrat = combins(remaining - 1, elements - 2)
            if (multiplicity && k1 == 0) {
                if (remaining - (elements - 1) >= elements - 1) {
                    totalStrat -= combins(remaining - elements, elements - 2)
                }
            }
            // When at least two elements follow, the code subtracts the splits where one of them
            // exceeds mod, counted once for each later position. When only one follows, that
            // single split is dropped if its width exceeds mod.
            if (elements - 1 > 1) {
                var term2 = 0
                for (maxWidth in remaining - (elements - 2) downTo mod + 1) {
                    term2 += combins(remaining - maxWidth - 1, elements - 3)
                }
                totalStrat -= (dim - 1 - k) * term2
            } else if (remaining > mod) {
                totalStrat--
            }
            rssValue += totalStrat
            count++
            k1 = k1 and bit.inv()
        }
        // For [2,1] with mod 2 the result is 1, because only [1,2] precedes it.
        objectiveState -= count
        k++
    }

    return rssValue
}
