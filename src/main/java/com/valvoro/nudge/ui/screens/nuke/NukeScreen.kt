/*
 * Draws the Nuke screen and turns taps into NukeViewModel calls, reading the view model's flows as
 * Compose state. The scanner is opened indirectly: a button writes a NukeScanPurpose into the view
 * model's scan request, an effect here launches the scanner and remembers the purpose, and the
 * result goes back through onScanResult, which clears the request. Messages come back the other
 * way, shown as a snackbar and then cleared. NukeLazyContent builds the scrolling list and shares
 * the dialog flags with NukeScreen: the list sets them and NukeScreen shows the dialogs they ask
 * for.
 */
package com.valvoro.nudge.ui.screens.nuke

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeTimer
import com.valvoro.nudge.ui.nuke.NukeUnlockHost
import com.valvoro.nudge.ui.qr.ScanQrContract
import com.valvoro.nudge.ui.qr.generate
import java.io.File
import java.io.IOException
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** The Nuke screen (route `nuke`). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NukeScreen(viewModel: NukeViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // The uiState and the timer are kept as State objects, not read with by, because they are
    // passed on to the list content, which reads their value itself.
    val state = viewModel.uiState.collectAsState()
    val timerLeftMs = viewModel.timerLeftMs.collectAsState()
    val unlock by viewModel.unlock.collectAsState()
    val pairing by viewModel.pairing.collectAsState()
    val scanRequest by viewModel.scanRequest.collectAsState()
    val message by viewModel.message.collectAsState()
    // Read once while the screen stays in composition; without a camera, the buttons that open the
    // scanner are hidden or disabled.
    val hasCamera = remember { context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) }
    // The dialog flags: savingProfile opens the name dialog for a new profile, renamingProfile
    // holds the index of the profile being renamed as a Long, and deletingProfile holds the
    // profile waiting for confirmation. False or null means no dialog.
    val savingProfile = remember { mutableStateOf(false) }
    val renamingProfile = remember { mutableStateOf<Long?>(null) }
    val deletingProfile = remember { mutableStateOf<NukeProfile?>(null) }
    val snackbar = remember { SnackbarHostState() }

    // The purpose is held while the scanner is open, so its result goes to the right handler.
    var scanPurpose by remember { mutableStateOf(NukeScanPurpose.TOGGLE) }
    // A null result is passed on as is; onConfirmNewQr and onPairExisting do nothing with it.
    val scanner = rememberLauncherForActivityResult(ScanQrContract()) { result ->
        viewModel.onScanResult(scanPurpose, result)
    }
    // Keyed on the request, so it runs again each time the request changes. A null request returns
    // at once, and onScanResult sets it back to null, which lets the same purpose be asked for
    // twice in a row.
    LaunchedEffect(scanRequest) {
        val purpose = scanRequest ?: return@LaunchedEffect
        scanPurpose = purpose
        val title = when (purpose) {
            NukeScanPurpose.TOGGLE -> "Scan your Nuke code"
            NukeScanPurpose.CONFIRM_NEW_QR -> "Scan the new code"
            NukeScanPurpose.PAIR_EXISTING -> "Scan the code you keep"
        }
        scanner.launch(ScanQrContract.Request(title))
    }
    // The message is cleared only after the snackbar is gone.
    LaunchedEffect(message) {
        val msg = message ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed or times out. If a different
        // message arrives first, this effect is cancelled and restarted with it, so the older
        // message is not cleared here. A message equal to the one still held does not change the
        // StateFlow, so nothing new is shown.
        snackbar.showSnackbar(msg)
        viewModel.clearMessage()
    }

    // The content slot gets the scaffold's inner padding; NukeScreenPaddingContent is called with
    // the screen's state and flags, and the function it returns is invoked with that padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nuke") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        NukeScreenPaddingContent(state, viewModel, timerLeftMs, savingProfile, renamingProfile, deletingProfile, hasCamera)(padding)
    }

    // Always in composition; what it shows follows the gate's unlock state, and its buttons go to
    // the gate or to the view model's scan and emergency-code handlers.
    NukeUnlockHost(
        state = unlock,
        onScanned = { value -> viewModel.onScanned(value) },
        onUseEmergencyCode = { viewModel.gate.useEmergencyCode() },
        onVerifyEmergency = { code -> viewModel.verifyEmergency(code) },
        onBackToChoice = { viewModel.gate.backToChoice() },
        onCancel = { viewModel.gate.cancel() },
    )

    // Copied to a local val so that the smart cast to ShowingNewQr holds inside the dialog's
    // lambdas, which a delegated property would not allow.
    val showing = pairing
    if (showing is NukePairing.ShowingNewQr) {
        // Keyed on the token, so the bitmap is generated once for each new code and not on every
        // recomposition.
        val bitmap = remember(showing.token) { generate(512, showing.token) }
        // Dismissing the dialog or pressing Cancel drops the code. It becomes the key only when it
        // is scanned back through a CONFIRM_NEW_QR request, and without a camera the dialog offers
        // no button for that.
        AlertDialog(
            onDismissRequest = { viewModel.cancelPairing() },
            title = { Text("Your new Nuke code") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Print it or save it somewhere away from this phone, then scan it once to confirm.")
                    Image(bitmap.asImageBitmap(), contentDescription = "Nuke QR code", modifier = Modifier.size(220.dp))
                    TextButton(onClick = { shareNukeQr(context, showing) }) { Text("Save or share") }
                }
            },
            confirmButton = {
                if (hasCamera) TextButton(onClick = { viewModel._scanRequest.value = NukeScanPurpose.CONFIRM_NEW_QR }) { Text("Scan to confirm") }
            },
            dismissButton = { TextButton(onClick = { viewModel.cancelPairing() }) { Text("Cancel") } },
        )
    }

    // Opens with an empty name. On Save, the name goes to saveProfile and the dialog closes
    // whether the view model accepts the name or not; a refusal comes back as a snackbar message.
    if (savingProfile.value) {
        NameDialog("Save as profile", "", onDone = { viewModel.saveProfile(it); savingProfile.value = false }, onDismiss = { savingProfile.value = false })
    }
    // The stored index is looked up in the current profiles. If the list has shrunk below it,
    // getOrNull gives null and no dialog is shown; for example, index 2 with only two profiles
    // left shows nothing.
    val renaming = renamingProfile.value?.toInt()?.let { state.value.profiles.getOrNull(it) }
    if (renaming != null) {
        // renameProfile receives the old name as its id, because the view model finds profiles by
        // name.
        NameDialog("Rename profile", renaming.name, onDone = { viewModel.renameProfile(renaming.name, it); renamingProfile.value = null }, onDismiss = { renamingProfile.value = null })
    }
    val deleting = deletingProfile.value
    // Only the name of the held profile is used; deleteProfile finds the stored profile by that
    // name.
    if (deleting != null) {
        AlertDialog(
            onDismissRequest = { deletingProfile.value = null },
            title = { Text("Delete ${deleting.name}?") },
            confirmButton = { TextButton(onClick = { viewModel.deleteProfile(deleting.name); deletingProfile.value = null }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { deletingProfile.value = null }) { Text("Cancel") } },
        )
    }
}

@Composable
private fun NameDialog(title: String, initial: String, onDone: (String) -> Unit, onDismiss: () -> Unit) {
    // rememberSaveable keeps the typed text across configuration changes. The dialog leaves
    // composition when it closes, so each time it opens it starts again from initial.
    var name by rememberSaveable { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true, label = { Text("Name") }) },
        confirmButton = { TextButton(onClick = { onDone(name) }) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** The screen's list: status and key, the timer, profiles, search and the apps. */
internal class NukeLazyContent(
    private val state: State<NukeUiState>,
    private val viewModel: NukeViewModel,
    private val hasCamera: Boolean,
    private val timerLeftMs: State<Long>,
    private val savingProfile: MutableState<Boolean>,
    private val renamingProfile: MutableState<Long?>,
    private val deletingProfile: MutableState<NukeProfile?>,
) : (LazyListScope) -> Unit {
    /**
     * Adds the items in a fixed order: four section items, the search field, a loading line while
     * the apps load, then one row per app.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { StatusSection() }
        scope.item { KeySection() }
        scope.item { TimerSection() }
        scope.item { ProfileSection() }
        scope.item {
            OutlinedTextField(
                value = state.value.query,
                onValueChange = viewModel::setQuery,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Search apps") },
            )
        }
        if (state.value.loading) scope.item { Text("Loading apps…") }
        // Keyed by package name so that rows keep their identity as the list changes; lazy lists
        // require these keys to be unique within the list.
        scope.items(state.value.apps, key = { it.packageName }) { app ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                // The box shows app.nuked from the state. A tap only asks toggleApp, and the box
                // changes when the new state arrives.
                Checkbox(checked = app.nuked, onCheckedChange = { viewModel.toggleApp(app.packageName) })
                Text(app.label)
            }
        }
    }

    @Composable
    private fun StatusSection() {
        val s = state.value
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(if (s.active) "Nuke is on" else "Nuke is off", style = MaterialTheme.typography.headlineSmall)
            Text("${s.nukedCount} apps on your Nuke list")
            // The time left comes from the view model's checkTimer, which runs once a second and
            // publishes 0 when no timer is running. This line therefore shows only while a timed
            // session has time left.
            if (s.active && timerLeftMs.value > 0) Text("${TimeTracker.formatDuration(timerLeftMs.value)} left on the timer")
            var typed by rememberSaveable { mutableStateOf("") }
            // The code field appears only for a typed key that has been set; a QR key is used by
            // scanning instead.
            if (s.hasKey && s.keyKind == NukeKeyKind.TYPED) {
                OutlinedTextField(value = typed, onValueChange = { typed = it }, singleLine = true, label = { Text("Your Nuke code") })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // With a typed key, the text goes to onToggleScan and the field is emptied. With
                // any other key kind, a TOGGLE scan is requested, which the effect in NukeScreen
                // turns into an open scanner. With a non-typed key and no camera, the button stays
                // disabled.
                Button(onClick = {
                    if (s.keyKind == NukeKeyKind.TYPED) {
                        viewModel.viewModelScope.launch { viewModel.onToggleScan(typed) }
                        typed = ""
                    } else {
                        viewModel._scanRequest.value = NukeScanPurpose.TOGGLE
                    }
                }, enabled = s.keyKind == NukeKeyKind.TYPED || hasCamera) {
                    Text(if (s.active) "End Nuke" else "Start Nuke")
                }
                // Shown only while a session runs; it starts the emergency-code path through
                // endWithoutCode instead of using the key.
                if (s.active) OutlinedButton(onClick = { viewModel.endWithoutCode() }) { Text("End without your code") }
            }
        }
    }

    @Composable
    private fun KeySection() {
        val s = state.value
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Your Nuke code", style = MaterialTheme.typography.titleMedium)
            Text(
                when {
                    !s.hasKey -> "No code yet. Keep it away from yourself: print a QR code, or give a typed code to someone you trust."
                    s.keyKind == NukeKeyKind.QR -> "A QR code ends your Nuke."
                    else -> "A typed code ends your Nuke."
                },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // "New QR code" runs the view model's replaceCode. "Pair a printed code" asks for
                // a PAIR_EXISTING scan, and whatever that scan returns is saved as the QR key.
                OutlinedButton(onClick = { viewModel.replaceCode() }) { Text("New QR code") }
                if (hasCamera) OutlinedButton(onClick = { viewModel.beginKeyReplacement() }) { Text("Pair a printed code") }
            }
            var newCode by rememberSaveable { mutableStateOf("") }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = newCode, onValueChange = { newCode = it }, singleLine = true, label = { Text("Type a code") })
                // Save is disabled for a blank entry. The field empties on Save whether
                // setTypedKey accepts the code or not, and during a running session with a key,
                // the replacement first passes through the gate.
                TextButton(onClick = { viewModel.setTypedKey(newCode); newCode = "" }, enabled = newCode.isNotBlank()) { Text("Save") }
            }
            if (s.hasKey) TextButton(onClick = { viewModel.removeCode() }) { Text("Remove code") }
        }
    }

    @Composable
    private fun TimerSection() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Run-out timer", style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per entry in NukeTimer.CHOICES_MINUTES, where 0 means no timer.
                // onToggleScan reads the stored choice when a session is armed; for example, a
                // choice of 15 gives a timer of 15 × 60,000 = 900,000 ms.
                NukeTimer.CHOICES_MINUTES.forEach { minutes ->
                    FilterChip(
                        selected = state.value.timerChoiceMinutes == minutes,
                        onClick = { viewModel.setTimerChoice(minutes) },
                        label = { Text(if (minutes == 0) "None" else "${minutes}m") },
                    )
                }
            }
        }
    }

    @Composable
    private fun ProfileSection() {
        val profiles = state.value.profiles
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Profiles", style = MaterialTheme.typography.titleMedium)
            // The rename dialog remembers the chip's index, so the rename applies to whichever
            // profile sits at that index when the dialog is shown.
            profiles.forEachIndexed { index, chip ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    FilterChip(selected = chip.active, onClick = { viewModel.selectProfile(chip.name) }, label = { Text(chip.name) })
                    TextButton(onClick = { renamingProfile.value = index.toLong() }) { Text("Rename") }
                    // Only the name is read later, so the profile is built with an empty package
                    // set.
                    TextButton(onClick = { deletingProfile.value = NukeProfile(chip.name, emptySet()) }) { Text("Delete") }
                }
            }
            // Saving a new profile is offered only while fewer than 10 profiles exist.
            if (profiles.size < 10) TextButton(onClick = { savingProfile.value = true }) { Text("Save list as profile") }
        }
    }
}

/**
 * Renders the new QR code as a PNG under cache/qr and offers it to other apps, to print or keep
 * away from the phone.
 */
fun shareNukeQr(context: Context, qr: NukePairing.ShowingNewQr) {
    val bitmap = generate(1024, qr.token)
    // Each share overwrites the same file under cache/qr. If the directory cannot be made, opening
    // the stream fails with an IOException and the toast is shown, the same as when compress
    // returns false.
    try {
        val shareDir = File(context.cacheDir, "qr")
        shareDir.mkdirs()
        val file = File(shareDir, "nudge-nuke-code.png")
        val saved = file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        if (!saved) throw IOException("PNG encoder refused the bitmap")
        // The authority must match a FileProvider declared in the app's manifest, with a path that
        // covers cache/qr, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Setting clipData together with FLAG_GRANT_READ_URI_PERMISSION lets the read grant
            // reach the app picked in the chooser, not only the chooser itself.
            clipData = ClipData.newUri(context.contentResolver, file.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, "Save your Nuke code").apply {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    } catch (e: IOException) {
        Toast.makeText(context, "Couldn't save the code", Toast.LENGTH_SHORT).show()
    }
}
