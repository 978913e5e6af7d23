/*
 * Renders the content filter's allowlist editor. A wrapper builds the screen text and a validation
 * function, and a shared editor turns typed text into add requests and chips into remove requests.
 * Typed text goes through the submit function. That function either rejects it with a message
 * shown under the field or passes an entry and an unlock flag to onAdd. The editor never changes
 * the list itself. It waits for the caller to pass back a new entries set, then re-sorts the chips
 * and clears the field once the typed entry appears.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.valvoro.nudge.domain.ContentFilterUserList
import com.valvoro.nudge.domain.lock.SettingsWeakening

/** Copy for the content filter's list of allowed words and sites. */
private val ALLOWLIST_COPY = UserListCopy(
    title = "Allowed words & sites",
    icon = Icons.Outlined.TaskAlt,
    subtitle = "Words here excuse strict keyword matches and your blocked words. An allowed site skips both on that site.",
    empty = "No exceptions yet.",
)

/** When [allowUnlock] is set, an add that weakens the filter needs the unlock challenge. */
@Composable
fun ContentFilterAllowlistEditor(
    entries: Set<String>,
    allowUnlock: Boolean,
    onAdd: (entry: String, needsUnlock: Boolean) -> Unit,
    onRemove: (String) -> Unit,
) {
    val lead = ALLOWLIST_COPY.subtitle
    // The unlock note is appended only when allowUnlock is set, so the subtitle always matches
    // whether adds can ask for the challenge.
    val copy = ALLOWLIST_COPY.copy(
        subtitle = if (allowUnlock) {
            "$lead Adding one requires the unlock challenge."
        } else {
            lead
        },
    )
    // The lambda is rebuilt whenever entries or allowUnlock change, so duplicate, size and unlock
    // checks always run against the set currently shown.
    val submit = remember(entries, allowUnlock) {
        { input: String ->
            val normalized = ContentFilterUserList.normalize(input)
            // Order matters. At 100 entries, retyping an existing entry reports "Already on the
            // list" rather than the list being full.
            when {
                normalized == null ->
                    UserListSubmit.Rejected("Enter a word or a site, up to 64 characters.")
                normalized in entries -> UserListSubmit.Rejected("Already on the list.")
                // The cap allows growth to exactly 100. At 99 entries an add is accepted, and at
                // 100 any new entry is refused.
                entries.size >= 100 ->
                    UserListSubmit.Rejected(
                        "The list is full (100). Remove one first.",
                    )
                else -> UserListSubmit.Add(
                    normalized,
                    needsUnlock = allowUnlock &&
                        SettingsWeakening.isWeakening(entries, entries + normalized),
                )
            }
        }
    }
    // The editor gets only the copy and the prepared submit function, so the same editor can serve
    // other lists with their own rules.
    UserListEditor(
        copy = copy,
        entries = entries,
        submit = submit,
        onAdd = onAdd,
        onRemove = onRemove,
    )
}

/** Shared list editor: a text field to add entries and chips to remove them. */
@Composable
internal fun UserListEditor(
    copy: UserListCopy,
    entries: Set<String>,
    submit: (String) -> UserListSubmit,
    onAdd: (entry: String, needsUnlock: Boolean) -> Unit,
    onRemove: (String) -> Unit,
) {
    // The typed text survives configuration changes. The error message uses plain remember and
    // resets instead.
    var input by rememberSaveable { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Sorting gives the chips a stable alphabetical order, whatever order the set iterates in.
    val userEntries = remember(entries) { entries.sorted() }

    // This runs on first composition and each time the caller supplies a new set. It clears the
    // field only when the trimmed text equals an entry exactly. A successful add is not cleared in
    // submitInput; clearing waits here for the new set.
    LaunchedEffect(entries) {
        // Clear the field once its entry shows up in the list.
        if (input.trim() in entries) input = ""
    }

    fun submitInput() {
        // A rejection only sets the error. Any edit in onValueChange clears it again.
        when (val result = submit(input)) {
            is UserListSubmit.Add -> onAdd(result.entry, result.needsUnlock)
            is UserListSubmit.Rejected -> error = result.message
        }
    }

    Column {
        ListItem(
            headlineContent = { Text(copy.title) },
            supportingContent = { Text(copy.subtitle) },
            leadingContent = { Icon(copy.icon, contentDescription = null) },
        )
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = input,
                onValueChange = {
                    input = it
                    error = null
                },
                modifier = Modifier.weight(1f),
                label = { Text("Your list") },
                placeholder = { Text("Add a word or site") },
                supportingText = error?.let { message -> @Composable { Text(message) } },
                isError = error != null,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submitInput() }),
                singleLine = true,
            )
            // The button is disabled for blank text. The keyboard Done action has no such gate, so
            // blank text can still reach submit, which decides the outcome.
            TextButton(
                onClick = { submitInput() },
                enabled = input.isNotBlank(),
            ) { Text("Add") }
        }
        if (userEntries.isEmpty()) {
            Text(
                text = copy.empty,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        } else {
            FlowRow(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping a chip calls onRemove at once, with no confirmation. The chip disappears
                // only when the caller passes back a set without it.
                userEntries.forEach { entry ->
                    InputChip(
                        selected = false,
                        onClick = { onRemove(entry) },
                        label = { Text(entry) },
                        trailingIcon = { Icon(Icons.Filled.Close, contentDescription = null) },
                    )
                }
            }
        }
    }
}

/** Copy for the content filter's list of words and sites the person blocks. */
internal val BLOCKLIST_COPY = UserListCopy(
    title = "Blocked words & sites",
    icon = Icons.Outlined.Block,
    subtitle = "A word, phrase or site to block in browsers. Removing one requires the unlock challenge.",
    empty = "Nothing blocked yet.",
)

/** Typed text for the block list: a normalized new entry, or why it can't be added. */
internal fun blocklistSubmit(input: String, entries: Set<String>): UserListSubmit {
    val normalized = ContentFilterUserList.normalize(input)
    return when {
        normalized == null -> UserListSubmit.Rejected("Enter a word or a site, up to 64 characters.")
        normalized in entries -> UserListSubmit.Rejected("Already on the list.")
        entries.size >= 100 -> UserListSubmit.Rejected("The list is full (100). Remove one first.")
        // Adding to the block list only tightens the filter.
        else -> UserListSubmit.Add(normalized, needsUnlock = false)
    }
}
