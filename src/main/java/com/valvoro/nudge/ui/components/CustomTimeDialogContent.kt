/*
 * Renders a minutes-entry dialog body, its confirm button and a free-text answer field. The caller
 * owns each `MutableState<String>` and decides validity and the parsed value, while these
 * composables only show them and write raw typed text back. The confirm button re-checks the range
 * itself before calling `onConfirm`.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Confirm button; only enabled while the typed value is valid. */
@Composable
internal fun CustomTimeConfirmButton(
    parsed: Int?,
    onConfirm: (Int) -> Unit,
    min: Int,
    max: Int,
    isValid: Boolean
) {
    // Even when enabled, `onConfirm` runs only for a non-null `parsed` inside `min..max`. For
    // example, with a range of 1..1440, a `parsed` of 0 or null does nothing.
    TextButton(
        onClick = { if (parsed != null && parsed in min..max) onConfirm(parsed) },
        enabled = isValid
    ) {
        Text("OK")
    }
}

/** Single text field that clears focus when the IME "done" action is pressed. */
@Composable
internal fun ChallengeAnswerField(
    focusManager: FocusManager,
    state: MutableState<String>,
    isValid: Boolean,
    min: Int,
    max: Int
) {
    // The error colour needs non-empty text, so an untouched empty field is not shown as invalid.
    // Pressing Done only clears focus and submits nothing.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(fontFamily = FontFamily.Monospace),
        label = { Text("Answer") },
        isError = state.value.isNotEmpty() && !isValid,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
    )
}

/** Numeric minutes field, with a range hint shown below it while the input is in error. */
@Composable
internal fun CustomTimeDialogContent(
    state: MutableState<String>,
    label: String,
    min: Int,
    max: Int,
    isError: Boolean
) {
    Column {
        // `KeyboardType.Number` picks the keyboard layout but does not filter input, so pasted or
        // non-digit text still reaches `state` and must be rejected by the caller. The
        // placeholder, such as "1-1440", appears only while the field is empty.
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            placeholder = { CustomTimeDialogSupportingText(min, max) },
            isError = isError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        // The range hint depends only on the caller's `isError`, not on the text itself.
        if (isError) {
            Spacer(Modifier.height(4.dp))
            Text(
                "Enter a number between " + min + " and " + max,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
