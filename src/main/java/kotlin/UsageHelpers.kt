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
 * Gives one display name per rule covering packageName. The app's own rule shows as "its own
 * rule". Rules with no target, or group rules with no name, are dropped. Repeats are merged.
 */
fun alsoBlockedBy(
    packageName: String,
    rulesData: ArrayList<BlockRuleData>,
    tables: RuleTables,
    apps: DeviceApps,
): List<String> = Room
    .coveringRules(
        packageName,
        rulesData,
        tables.membership,
        CoverageFacts(
            apps.essentials.contains(packageName),
            apps.launchable.contains(packageName),
            apps.categories[packageName],
            apps.browsers.contains(packageName),
        ),
    )
    .mapNotNull { rule ->
        val target = when {
            rule.packageName != null -> RuleTarget.App(rule.packageName)
            rule.groupId != null -> RuleTarget.Group(rule.groupId)
            rule.allApps -> RuleTarget.AllApps(rule.exceptPackages, rule.exceptGroupIds)
            else -> null
        }
        when (target) {
            is RuleTarget.App -> "its own rule"
            is RuleTarget.Group -> rule.groupName
            is RuleTarget.AllApps -> RuleSummary.allAppsTitle(rule, apps.labels)
            null -> null
        }
    }.distinct()

fun <E> Channel(
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
): BufferedChannel<E> =
    when (capacity) {
        // BUFFERED with a dropping policy becomes a one-slot buffer that applies that policy.
        Channel.BUFFERED ->
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY)
            } else {
                ConflatedBufferedChannel(1, onBufferOverflow)
            }
        Channel.CONFLATED -> {
            // CONFLATED already means keep only the latest, so any other policy throws
            // IllegalArgumentException.
            require(onBufferOverflow == BufferOverflow.SUSPEND) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
        }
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
 * Splits the bits so the Long is read as unsigned: the top 53 bits convert exactly, then the low
 * 11 are added. For -1 this gives (2^53 - 1) * 2048 + 2047, about 1.8446744073709552E19.
 */
fun ulongToDouble(v: Long): Double = (v ushr 11).toDouble() * 2048 + (v and 2047L)

// combinations function
fun combins(n: Int, k: Int): Int {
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
    // Multiplies and divides in turn to keep r small. After t factors, r is a product of t
    // consecutive integers divided by (t - 1)!, so dividing by t is exact. For combins(5, 2): 5 /
    // 1 = 5, then 20 / 2 = 10. The factors are Int, so n must stay small enough that r * top fits
    // in Int.
    while (top > maxDenom) {
        r *= top
        if (i <= minDenom) {
            r /= i++
        }
        top--
    }
    // Applies any divisors left after the last factor, which happens when minDenom exceeds n -
    // maxDenom.
    while (i <= minDenom) {
        r /= i++
    }
    return r
}

/**
 * Returns the pattern's index among width patterns with the same total. For each element but the
 * last, it adds the number of patterns that keep the earlier widths but use a smaller width here.
 * The last width follows from the total. An empty array returns 0.
 */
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
    while (k < dim - 1) {
        val bit = 1 shl k
        k1 = k1 or bit
        var count = 1
        while (count < stateStr[k]) {
            val remaining = objectiveState - count
            val elements = dim - k
            // Counts the ways to split remaining into elements - 1 positive widths.
            var totalStrat = combins(remaining - 1, elements - 2)
            // k1 is 0 only when every width so far, including this candidate, exceeds 1. Patterns
            // whose later widths are all at least 2 are then removed, so with multiplicity every
            // pattern counted has a width-1 element.
            if (multiplicity && k1 == 0) {
                // Checks there is enough left to give each later element a width of 2.
                if (remaining - (elements - 1) >= elements - 1) {
                    totalStrat -= combins(remaining - elements, elements - 2)
                }
            }
            if (elements - 1 > 1) {
                var term2 = 0
                // Removes splits where one later element is wider than mod, once for each of the
                // dim - 1 - k positions.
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
        // count now equals this element's width, or 1 if the width is under 2, so widths are
        // expected to be at least 1.
        objectiveState -= count
        k++
    }

    return rssValue
}

/**
 * Finds the group-wide rule, not one for a single package or for in-app features. If several
 * match, the first wins.
 */
fun ownGroupRule(groupId: Long, rules: List<BlockRule>): BlockRule? =
    rules.firstOrNull {
        it.groupId == groupId && it.packageName == null &&
            it.inAppFeatures.isNullOrBlank()
    }

/**
 * copy keeps the existing rule's other fields. Clearing packageName keeps this a group rule.
 */
fun GroupRuleForm.toRule(existing: BlockRule?): BlockRule =
    (existing ?: BlockRule(mode = mode.name)).copy(
        packageName = null,
        mode = mode.name,
        waitSeconds = waitSeconds,
        dailyLimitMinutes = if (dailyLimitEnabled) dailyLimitMinutes else null,
        enabled = blockEnabled,
        scheduleDays =
            if (scheduled || firstUnlock) {
                // First-unlock rules keep their days even without a time window. Sorting makes
                // equal sets save the same text, e.g. {5, 1, 3} becomes "1,3,5".
                scheduleDays.sorted().joinToString(",")
            } else {
                null
            },
        scheduleStartMinute = if (scheduled) startMinute else null,
        scheduleEndMinute = if (scheduled) endMinute else null,
        unlockGraceMinutes = if (firstUnlock) firstUnlockMinutes else null,
    )

@Composable
fun AllowedAppsRow(
    apps: List<AllowedApp>,
    onOpen: (AllowedApp) -> Unit,
) {
    // With no apps, neither the label nor the row is shown.
    if (apps.isEmpty()) return
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "Open an allowed app",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            apps.forEach { app ->
                val icon = remember(app.packageName) { app.icon.toBitmap().asImageBitmap() }
                Column(
                    modifier =
                        Modifier
                            .widthIn(max = 76.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(
                                role = Role.Button,
                                onClickLabel = "Open ${app.label}",
                            ) { onOpen(app) }
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        bitmap = icon,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = app.label,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
fun BounceCheckInRow(preferences: NudgePreferences) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val enabled by preferences.bounceCheckInEnabled.collectAsStateWithLifecycle(initialValue = false)
    var canPost by remember { mutableStateOf(BounceCheckInNotifier.canPost(context)) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Notification permission can change in system settings, so re-check on resume.
    DisposableEffect(context, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                canPost = BounceCheckInNotifier.canPost(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Whatever the result, canPost is checked again rather than trusting the returned value.
    val launcher = rememberLauncherForActivityResult(ScanQrContract(3)) {
        canPost = BounceCheckInNotifier.canPost(context)
    }

    val onToggle: (Boolean) -> Unit = { on ->
        scope.launch { preferences.setBounceCheckInEnabled(on) }
        if (on && !BounceCheckInNotifier.canPost(context)) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    val copy =
        if (enabled && !canPost) {
            BounceCheckInRowCopy(
                "Notifications are off for Nudge, so these can't reach you. Tap to turn them on.",
                true,
            )
        } else {
            BounceCheckInRowCopy(
                "Get a nudge when you bounce between apps or blocked sites after hitting a wall.",
                false,
            )
        }

    ListItem(
        headlineContent = { Text("Bounce check-ins") },
        modifier =
            Modifier.clickable {
                // While notifications are blocked, tapping the row opens system settings, and only
                // the Switch toggles.
                if (copy.opensSettings) {
                    context.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } else {
                    onToggle(!enabled)
                }
            },
        supportingContent = { Text(copy.text) },
        leadingContent = { Icon(Icons.Outlined.Notifications, contentDescription = null) },
        trailingContent = { Switch(checked = enabled, onCheckedChange = onToggle) },
    )
}

fun Modifier.overlayContentScroll(
    scroll: androidx.compose.foundation.ScrollState,
): Modifier = this.wrapContentHeight().verticalScroll(scroll, enabled = scroll.maxValue > 0)

/**
 * Heatmap of usage per hour of the day, drawn as 24 bars with hour labels
 * underneath. Holding a bar shows that hour and its usage above the chart.
 */
@Composable
fun HourlyHeatmap(
    hourlyMs: List<Long>,
    modifier: Modifier = Modifier,
    format: (Long) -> String = { formatDuration(it) },
) {
    val primary = MaterialTheme.colorScheme.primary
    val barTrack = MaterialTheme.colorScheme.surfaceVariant
    val hitTrack = MaterialTheme.colorScheme.onSurfaceVariant
    val labelColor = MaterialTheme.colorScheme.onSurface
    // Needs exactly one value per hour, otherwise nothing is drawn.
    if (hourlyMs.size != 24) return
    // Kept at least 1 so the bar fractions never divide by zero.
    val peak = (hourlyMs.maxOrNull() ?: 0L).coerceAtLeast(1L)
    val anyUsage = hourlyMs.any { it > 0L }
    var pressed by remember { mutableStateOf<Int?>(null) }

    Column(modifier.fillMaxWidth()) {
        if (!anyUsage) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "No usage recorded today",
                    style = MaterialTheme.typography.bodySmall,
                    color = hitTrack,
                )
            }
        } else {
            pressed?.let { hour ->
                val value = hourlyMs.getOrElse(hour) { 0L }
                val hourLabel =
                    when {
                        hour == 0 -> "12am"
                        // Shows hours 13 to 23 in 12-hour form, e.g. 13 shows as "1pm".
                        hour in 1..11 -> "${hour}am"
                        hour == 12 -> "12pm"
                        else -> "${hour - 12}pm"
                    }
                Text(
                    text = "$hourLabel: ${format(value)}",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 4.dp),
                )
            }
            Canvas(
                Modifier
                    .fillMaxWidth()
                    .height(28.dp)
                    .pointerInput(hourlyMs) {
                        awaitPointerEventScope {
                            while (true) {
                                // Taps that another handler already consumed still select a bar.
                                val down = awaitFirstDown(requireUnconsumed = false)
                                // Read on every press so the bars match the current size.
                                val w = size.width
                                val gap = 2.dp.toPx()
                                // 24 bars share the width with 23 gaps. With 310px and 2px gaps,
                                // each bar is (310 - 46) / 24 = 11px.
                                val barW = (w - gap * 23) / 24f
                                fun bucketAt(x: Float): Int =
                                    (x / (barW + gap)).toInt().coerceIn(0, 23)
                                pressed = bucketAt(down.position.x)
                                waitForUpOrCancellation()
                                // Clears on release or cancel so the label does not stick.
                                pressed = null
                            }
                        }
                    },
            ) {
                val gap = 2.dp.toPx()
                val barW = (size.width - gap * 23) / 24f
                val maxH = size.height
                // Read once so every bar in this frame uses the same selection.
                val selected = pressed
                for (i in 0 until 24) {
                    val frac = hourlyMs.getOrElse(i) { 0L }.toFloat() / peak
                    // Empty hours stay empty even when held, so only the track shows.
                    val grown = if (frac <= 0f) {
                        0f
                    } else if (selected == i) {
                        // Held bar grows a touch without disturbing the others.
                        (frac * 1.12f).coerceAtMost(1f)
                    } else {
                        frac
                    }
                    val left = i * (barW + gap)
                    // Full-height track so quiet buckets still show a mark.
                    drawRoundRect(
                        color = barTrack,
                        topLeft = Offset(left, 0f),
                        size = Size(barW, maxH),
                        cornerRadius = CornerRadius(2.dp.toPx()),
                    )
                    if (grown > 0f) {
                        val h = maxH * grown
                        drawRoundRect(
                            color = if (selected == i) labelColor else primary,
                            topLeft = Offset(left, maxH - h),
                            size = Size(barW, h),
                            cornerRadius = CornerRadius(2.dp.toPx()),
                        )
                    }
                }
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Five ticks evenly spaced, from midnight to the following midnight.
                val ticks = listOf("12am", "6am", "12pm", "6pm", "12am")
                for (label in ticks) {
                    Text(
                        label,
                        style = MaterialTheme.typography.labelSmall,
                        fontSize = 9.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
