/*
 * Shared Compose UI pieces: an accessibility disclosure dialog, a typed-text challenge dialog that
 * gates unlocking Strict Mode, a bounded number-entry dialog, a minutes field with inline
 * validation, a helper that resizes dialog windows for the keyboard, a round tonal icon, and plain
 * mappers from block modes, app categories and minute counts to display text. The challenge path
 * runs from StrictModeChallengeHost, which shows ChallengeDialog only while a ChallengeState
 * exists. ChallengeDialog checks the typed text with the domain normalize and verify functions and
 * hands the raw text back on unlock. The dialogs keep their own input in remember, while
 * MinutesField is controlled by its caller.
 */
@file:JvmName("TonalIconKt")

package com.valvoro.nudge.ui.components

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valvoro.nudge.domain.lock.ChallengeState
import com.valvoro.nudge.domain.lock.normalize
import com.valvoro.nudge.domain.lock.verify
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.packages.AppCategory

// Text toolbar that never shows a menu, so the challenge text can't be copied or pasted.
val NoOpTextToolbar: TextToolbar = object : TextToolbar {
    // Always reports Hidden, so Compose treats the toolbar as closed at every point.
    override val status: TextToolbarStatus
        get() = TextToolbarStatus.Hidden

    override fun hide() {}

    // The position rect and every action callback are dropped unused.
    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?,
    ) {}
}

/**
 * Continue calls onConfirm, while "Not now", back and taps outside all call onDismiss. The dialog
 * itself opens nothing, so the caller decides what follows.
 */
@Composable
fun AccessibilityDisclosureDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("Continue") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Not now") }
        },
        title = { Text("Accessibility permission") },
        text = {
            Text("Nudge uses the accessibility service to see which app is open so it can apply your rules.")
        },
    )
}

/**
 * Unlock is enabled only while verify(input, target) holds. onUnlock receives the raw typed text,
 * not its normalized form.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChallengeDialog(
    target: String,
    prompt: String,
    onUnlock: (String) -> Unit,
    onCancel: () -> Unit,
    title: String = "Strict Mode locked",
    confirmLabel: String = "Unlock",
) {
    val focusManager = LocalFocusManager.current
    // Keyed on target, so a new challenge starts with an empty field instead of the previous
    // attempt.
    var input by remember(target) { mutableStateOf("") }
    // Length of the target without separators, to compare against what was typed.
    val targetLength = remember(target) { target.trim().replace("-", "").length }
    // The typed count goes through normalize, while the target count only trims the ends and drops
    // dashes. The counter therefore compares lengths under two separate rules.
    val typedLength = normalize(input).length
    // Recomputed on every keystroke; it drives the Unlock button, the error flag and the counter
    // colour.
    val matches = verify(input, target)
    // Target shown in dash-separated groups of five characters.
    val displayTarget = remember(target) { target.chunked(5).joinToString("-") }
    // Attached to the text field below, so the field can be scrolled into view.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Keyed on input, so each change restarts the effect and cancels the previous one. Empty input
    // is skipped, so opening the dialog doesn't scroll.
    LaunchedEffect(input) {
        if (input.isNotEmpty()) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Back and outside taps go to onCancel, the same as the Cancel button.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = { onUnlock(input) }, enabled = matches) { Text(confirmLabel) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text("Cancel") }
        },
        icon = { Icon(Icons.Filled.Lock, contentDescription = null) },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(prompt, style = MaterialTheme.typography.bodyMedium)
                Text(
                    displayTarget,
                    style = MaterialTheme.typography.titleMedium,
                    fontFamily = FontFamily.Monospace,
                )
                // The no-op toolbar is provided only around this field, so only this field loses
                // its text menu.
                CompositionLocalProvider(LocalTextToolbar provides NoOpTextToolbar) {
                    // isError turns on only once the typed count reaches the target count without
                    // a match. With a target length of 10, six typed characters show no error; ten
                    // non-matching characters do.
                    OutlinedTextField(
                        value = input,
                        onValueChange = { input = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .bringIntoViewRequester(bringIntoViewRequester),
                        isError = !matches && typedLength >= targetLength,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    )
                }
                // Shows, for example, "6 / 10", in the primary colour once the input matches.
                Text(
                    "$typedLength / $targetLength",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (matches) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
    )
}

@Composable
fun CustomTimeDialog(
    title: String,
    label: String,
    initialMinutes: Int,
    minMinutes: Int,
    maxMinutes: Int,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
    unit: String = "minutes",
) {
    // Unkeyed remember, so changing initialMinutes after the first composition doesn't reset the
    // text.
    var text by remember { mutableStateOf(initialMinutes.toString()) }
    // Only digits can be typed, so negatives never occur. A digit string too long for Int makes
    // toIntOrNull return null and counts as invalid.
    val parsed = text.toIntOrNull()
    val isValid = parsed != null && parsed in minMinutes..maxMinutes
    // With a range of 1..120: "0" shows an error, "45" is valid, and an empty field is invalid but
    // shows no error.
    val showError = text.isNotEmpty() && !isValid

    // onConfirm fires only with an in-range value. The button is disabled otherwise, and the click
    // lambda checks again.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { if (parsed != null && isValid) onConfirm(parsed) },
                enabled = isValid,
            ) { Text("Set") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it.filter { c -> c.isDigit() } },
                label = { Text(label) },
                isError = showError,
                supportingText = if (showError) {
                    { Text("Enter $minMinutes-$maxMinutes $unit") }
                } else {
                    // Null leaves out the supporting-text slot entirely.
                    null
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
        },
    )
}

/**
 * Controlled field: the caller owns value, and a blank value means off.
 */
@Composable
fun MinutesField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    maxMinutes: Int = 1440,
) {
    // Blank is valid. With the default max of 1440, "0" and "1441" are invalid and "1440" is
    // valid. The trim covers caller-supplied values, since typed input is already filtered to
    // digits.
    val isInvalid = if (value.isBlank()) {
        false
    } else {
        val minutes = value.trim().toIntOrNull()
        minutes == null || minutes <= 0 || minutes > maxMinutes
    }

    Column(modifier = modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it.filter { c -> c.isDigit() }) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            placeholder = { Text("Off") },
            suffix = { Text("min") },
            isError = isInvalid,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
        // The error message replaces the caller's supportingText while the value is invalid.
        val hint = if (isInvalid) {
            "Enter 1-$maxMinutes minutes, or leave blank for off"
        } else {
            supportingText
        }
        // With no hint, neither the spacer nor the text is added.
        if (hint != null) {
            Spacer(Modifier.height(4.dp))
            Text(
                hint,
                style = MaterialTheme.typography.bodySmall,
                color = if (isInvalid) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
fun ResizeDialogWindowForKeyboard() {
    // Works only inside a dialog's content. Elsewhere the view's parent isn't a
    // DialogWindowProvider and the function returns without effect.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window ?: return
    // Runs after every successful composition, reapplying adjust-resize to the dialog window.
    SideEffect {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}

/**
 * A null state means no dialog. Closing it depends on the caller clearing state after onVerify or
 * onCancel.
 */
@Composable
fun StrictModeChallengeHost(
    state: ChallengeState?,
    onVerify: (String) -> Unit,
    onCancel: () -> Unit,
) {
    if (state != null) {
        ChallengeDialog(
            target = state.target,
            prompt = state.prompt,
            onUnlock = { input -> onVerify(input) },
            onCancel = onCancel,
        )
    }
}

/**
 * A 40 dp circle that swaps the secondary container colours for the primary ones when active. The
 * icon has no content description.
 */
@Composable
fun TonalIcon(vector: ImageVector, active: Boolean = false) {
    val scheme = MaterialTheme.colorScheme
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                color = if (active) scheme.primaryContainer else scheme.secondaryContainer,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            tint = if (active) scheme.onPrimaryContainer else scheme.onSecondaryContainer,
        )
    }
}

/**
 * plural changes the wording only for HARD_BLOCK and MIRROR. The when has no else branch, so a new
 * BlockMode value won't compile until it is handled here.
 */
fun blockModeDescription(mode: BlockMode, plural: Boolean): String = when (mode) {
    BlockMode.NONE -> "Not blocked."
    BlockMode.HARD_BLOCK ->
        "Completely blocks " + (if (plural) "these apps" else "the app") + ". You can only go back to the home screen."
    BlockMode.DELAY -> "Shows a countdown timer before letting you in. Gives you time to reconsider."
    BlockMode.HOLD -> "You hold a button for the whole wait. Let go and it starts over."
    BlockMode.BREATHING -> "Guides you through a breathing exercise before opening. Calms the impulse."
    BlockMode.MIRROR ->
        "Shows your front camera for the wait, before " + (if (plural) "they open" else "the app opens") + "."
}

/**
 * Short names for each mode, with NONE shown as "Off". This is also exhaustive, so every BlockMode
 * needs a branch here too.
 */
fun blockModeLabel(mode: BlockMode): String = when (mode) {
    BlockMode.NONE -> "Off"
    BlockMode.HARD_BLOCK -> "Hard Block"
    BlockMode.DELAY -> "Delay"
    BlockMode.HOLD -> "Hold"
    BlockMode.BREATHING -> "Breathing"
    BlockMode.MIRROR -> "Mirror"
}

/**
 * An exhaustive mapping with no else branch; UNDEFINED is shown as "Other".
 */
fun categoryTitle(category: AppCategory): String = when (category) {
    AppCategory.GAME -> "Games"
    AppCategory.AUDIO -> "Music & Audio"
    AppCategory.VIDEO -> "Movies & Video"
    AppCategory.IMAGE -> "Photos & Images"
    AppCategory.SOCIAL -> "Social & Communication"
    AppCategory.NEWS -> "News & Magazines"
    AppCategory.MAPS -> "Maps & Navigation"
    AppCategory.PRODUCTIVITY -> "Productivity"
    AppCategory.UNDEFINED -> "Other"
}

/**
 * For example, 45 gives "45m", 60 gives "1h", 135 gives "2h 15m" and 0 gives "0m".
 */
fun formatMinutesDisplay(minutes: Int): String {
    val hours = minutes / 60
    val remainder = minutes % 60
    if (hours == 0) {
        return "${remainder}m"
    }
    if (remainder == 0) {
        return "${hours}h"
    }
    return "${hours}h ${remainder}m"
}
