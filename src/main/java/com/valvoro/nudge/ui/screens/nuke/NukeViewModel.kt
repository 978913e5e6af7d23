/*
 * Holds the Nuke screen's state and carries out its actions, with the lasting state kept in
 * NudgePreferences. uiState merges the stored Nuke state, profiles and timer choice with the
 * installed apps, the device floor and the search query. A loop checks the run-out timer every
 * second and ends the session once the timer runs out. Scan results arrive through onScanResult
 * and are sent to arming or ending, confirming a new QR code or pairing an existing one. Key
 * replacement and ending without the key go through NukeGate, and outcomes are reported as
 * one-shot messages that the screen shows and then clears.
 */
package com.valvoro.nudge.ui.screens.nuke

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.nuke.NukeClock
import com.valvoro.nudge.domain.nuke.NukeKey
import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeProfiles
import com.valvoro.nudge.domain.nuke.NukeScan
import com.valvoro.nudge.domain.nuke.NukeScan.ToggleOutcome
import com.valvoro.nudge.domain.nuke.NukeState
import com.valvoro.nudge.domain.nuke.NukeTimer
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.nuke.NukeGate
import com.valvoro.nudge.ui.nuke.NukeUnlockState
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The Nuke screen: the list of apps to lock, saved profiles, the key (a typed code or a QR code
 * kept away from the phone) and the run-out timer. Scanning the key arms and ends a session;
 * anything that weakens a running one goes through [gate].
 */
class NukeViewModel(
    val preferences: NudgePreferences,
    val installedAppsRepository: InstalledAppsRepository,
    val essentialApps: EssentialApps,
    val clock: NukeClock,
    val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * The gate's unlock state drives NukeUnlockHost on the screen; setTypedKey and endWithoutCode
     * hand their actions to the gate.
     */
    val gate = NukeGate(preferences)
    val unlock = gate.unlock

    val _pairing = MutableStateFlow<NukePairing>(NukePairing.Idle)
    val pairing: StateFlow<NukePairing> = _pairing.asStateFlow()

    /** Set when the screen should open the scanner for a purpose; the screen clears it. */
    val _scanRequest = MutableStateFlow<NukeScanPurpose?>(null)
    val scanRequest: StateFlow<NukeScanPurpose?> = _scanRequest.asStateFlow()

    val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Null until the installed apps are loaded. deviceFloor starts from the static floor only, and
     * it is the set passed to NukeScan.toggle.
     */
    val installed = MutableStateFlow<List<InstalledAppsRepository.AppInfo>?>(null)
    val deviceFloor = MutableStateFlow<Set<String>>(NukePolicy.STATIC_FLOOR)
    val query = MutableStateFlow("")

    private val _timerLeftMs = MutableStateFlow(0L)
    val timerLeftMs: StateFlow<Long> = _timerLeftMs.asStateFlow()

    /**
     * The inner combine bundles four flows into a Quad and the outer one adds three more; neither
     * emits until each of its sources has emitted once. Eagerly starts collecting at construction
     * and keeps collecting for the life of viewModelScope, with NukeUiState() shown until the
     * first value arrives.
     */
    val uiState: StateFlow<NukeUiState> = combine(
        combine(preferences.nukeState, installed, deviceFloor, query, ::Quad),
        preferences.nukeProfiles,
        preferences.nukeTimerChoiceMinutes,
        preferences.nukeIntroSeen,
    ) { (state, apps, floor, q), profiles, timerChoice, introSeen ->
        val base = NukeViewModelBaseState()(state, false, apps, floor, q).copy(introSeen = introSeen)
        combineUiState(base, state, profiles, timerChoice)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NukeUiState())

    /**
     * A data class so that the combine lambda can destructure it by position.
     */
    private data class Quad(
        val state: NukeState,
        val apps: List<InstalledAppsRepository.AppInfo>?,
        val floor: Set<String>,
        val query: String,
    )

    /**
     * Created on first use, which is the first call of beginQrPairing.
     */
    private val random by lazy { SecureRandom() }

    init {
        // Loads the floor first and then the installed apps, one after the other in a single
        // coroutine.
        viewModelScope.launch {
            NukeViewModelLoader(this@NukeViewModel).loadDeviceFloor()
            NukeViewModelLoader(this@NukeViewModel).loadInstalledApps()
        }
        // Runs once a second until viewModelScope is cancelled; delay is where cancellation takes
        // effect. Each tick reads the stored state afresh.
        viewModelScope.launch {
            while (true) {
                checkTimer()
                delay(1_000)
            }
        }
    }

    /**
     * A one-time read of the current stored Nuke state, not a subscription.
     */
    suspend fun state(): NukeState = preferences.nukeState.first()

    /** Packages a Nuke never locks here: Nudge, the phone's shell and the essential apps. */
    fun deviceFloorValue(): Set<String> = NukePolicy.STATIC_FLOOR + essentialApps.packages()

    fun setQuery(value: String) {
        query.value = value
    }

    fun setTimerChoice(minutes: Int) {
        viewModelScope.launch { preferences.setNukeTimerChoiceMinutes(minutes) }
    }

    /**
     * Publishes the time left on a running timer; once it has run out the session ends by
     * itself.
     */
    suspend fun checkTimer() {
        val state = state()
        val timer = state.timer
        // With no running session or no timer, 0 is published, which hides the screen's time-left
        // line.
        if (!state.active || timer == null) {
            _timerLeftMs.value = 0L
            return
        }
        // Example: a 1,800,000 ms timer that has counted 1,795,000 ms leaves 5,000. One that has
        // counted 1,802,000 leaves -2,000, which is published as 0 and ends the session; the next
        // tick then finds the session inactive and keeps publishing 0.
        val left = timer.durationMs - timer.countedMs(clock.now())
        _timerLeftMs.value = left.coerceAtLeast(0L)
        if (left <= 0L) {
            preferences.deactivateNuke()
            _message.value = "Your Nuke timer ran out. Nuke is off."
        }
    }

    /** A scanned or typed key arms an idle session or ends a running one. */
    suspend fun onToggleScan(value: String?) {
        val state = state()
        val now = clock.now()
        when (val outcome = NukeScan.INSTANCE.toggle(state, value, deviceFloor.value, now)) {
            is ToggleOutcome.Arm -> {
                val minutes = preferences.nukeTimerChoiceMinutes.first()
                // A choice of 0 means no timer. Minutes become milliseconds as a Long, so 15 gives
                // 900,000. The timer starts with nothing counted and records the boot count and
                // elapsed time of now. The clock reading is saved before the session is armed.
                val timer = if (minutes > 0) NukeTimer(minutes * 60_000L, 0L, now.bootCount, now.elapsedMs) else null
                NukeViewModelActions(this).saveClockReading()
                preferences.armNuke(timer)
                _message.value = "Nuke is on."
            }
            is ToggleOutcome.Disarm -> {
                preferences.deactivateNuke()
                _message.value = "Nuke is off."
            }
            is ToggleOutcome.NoKey -> _message.value = "Set up your Nuke code first."
            is ToggleOutcome.WrongKey -> _message.value = "That is not your Nuke code."
            is ToggleOutcome.TimerRunning ->
                _message.value = "Your timer has ${TimeTracker.formatDuration(outcome.remainingMs)} left."
            is ToggleOutcome.CannotArm -> _message.value = when (outcome.reason) {
                NukePolicy.ArmBlocker.NO_APPS -> "Add an app to your Nuke list first."
                else -> "Set a Nuke code or a timer first."
            }
            else -> Unit
        }
    }

    /** Shows a new QR code to print or save; it becomes the key once it is scanned back. */
    fun beginQrPairing() {
        // The 24 random bytes become 48 lowercase hex digits after the prefix, two per byte; for
        // example, a byte of -1 gives ff. The token is held only in the pairing state until it is
        // scanned back.
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        _pairing.value = NukePairing.ShowingNewQr("nudge-nuke:" + bytes.joinToString("") { "%02x".format(it) })
    }

    /** Pairs a QR code the person already keeps somewhere. */
    fun beginKeyReplacement() {
        _scanRequest.value = NukeScanPurpose.PAIR_EXISTING
    }

    suspend fun onConfirmNewQr(value: String?) {
        val pairing = _pairing.value
        // Nothing happens unless a new code is on screen and the scan returned a value. A mismatch
        // keeps the dialog open for another try. On a match, the pairing closes even if saveKey
        // refuses the value.
        if (pairing !is NukePairing.ShowingNewQr || value == null) return
        if (value != pairing.token) {
            _message.value = "That is not the code on screen."
            return
        }
        saveKey(value, NukeKeyKind.QR)
        _pairing.value = NukePairing.Idle
    }

    suspend fun onPairExisting(value: String?) {
        // Any scanned value becomes the QR key at once; no second scan is asked for.
        if (value != null) saveKey(value, NukeKeyKind.QR)
    }

    /** A typed key; replacing one during a session needs the current key. */
    fun setTypedKey(value: String) {
        viewModelScope.launch {
            val state = state()
            // The gate is asked for the current key only when the state read at this moment shows
            // a running session that already has a key.
            gate.run("Replace your Nuke code", state.active && state.hasKey) { saveKey(value, NukeKeyKind.TYPED) }
        }
    }

    private suspend fun saveKey(value: String, kind: NukeKeyKind) {
        // Only the hash from NukeKey.hashOrNull is stored, with its kind. A null hash refuses the
        // value with a message and changes nothing.
        val hash = NukeKey.hashOrNull(value)
        if (hash == null) {
            _message.value = "That code can't be used."
            return
        }
        preferences.setNukeKey(hash, kind)
        _message.value = "Nuke code saved."
    }

    /** Routes a scanner result by why the scanner was opened. */
    fun onScanResult(purpose: NukeScanPurpose, value: String?) {
        // Cleared before handling so that asking for the same purpose again changes the
        // StateFlow's value. A StateFlow ignores a value equal to the one it holds, so without
        // this the screen's effect would not run again.
        _scanRequest.value = null
        viewModelScope.launch {
            when (purpose) {
                NukeScanPurpose.TOGGLE -> onToggleScan(value)
                NukeScanPurpose.CONFIRM_NEW_QR -> onConfirmNewQr(value)
                NukeScanPurpose.PAIR_EXISTING -> onPairExisting(value)
            }
        }
    }

    fun cancelPairing() {
        _pairing.value = NukePairing.Idle
    }

    fun replaceCode() {
        viewModelScope.launch { NukeViewModelActions(this@NukeViewModel).runReplaceGateWithKey() }
    }

    fun removeCode() {
        viewModelScope.launch { NukeViewModelActions(this@NukeViewModel).runRemoveGate() }
    }

    /** Ends a running Nuke without the key, through the emergency code. */
    fun endWithoutCode() {
        // The pending action is set before the unlock state, so it is already in place when the
        // dialog appears. Each request makes a fresh emergency code.
        gate.pendingAction = { NukeViewModelGate(this).turnOffAfterAuth() }
        gate._unlock.value = NukeUnlockState("End Nuke without your code", gate.newEmergencyCode())
    }

    /**
     * The profile stores the current Nuke list, passed through NukeProfiles.cleanPackages, under
     * the normalized name. A name problem is reported before a taken name.
     */
    fun saveProfile(name: String) = editProfiles { profiles ->
        val problem = NukeProfiles.nameProblem(name)
        val packages = NukeProfiles.cleanPackages(state().packages)
        when {
            problem != null -> NukeProfiles.Edit.Refused(problem)
            NukeProfiles.find(profiles, name) != null -> NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NAME_TAKEN)
            else -> NukeProfiles.Edit.Done(profiles + NukeProfile(NukeProfiles.normalizeName(name), packages))
        }
    }

    fun renameProfile(profileId: String, name: String) = editProfiles { profiles ->
        val profile = NukeProfiles.find(profiles, profileId)
        val problem = NukeProfiles.nameProblem(name)
        val taken = NukeProfiles.find(profiles, name)
        when {
            profile == null -> NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NOT_FOUND)
            problem != null -> NukeProfiles.Edit.Refused(problem)
            // A name that matches the same profile is allowed, so renaming a profile to its own
            // name is not refused.
            taken != null && taken != profile -> NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NAME_TAKEN)
            else -> NukeProfiles.Edit.Done(profiles.map { if (it == profile) it.copy(name = NukeProfiles.normalizeName(name)) else it })
        }
    }

    fun deleteProfile(name: String) = editProfiles { profiles ->
        val profile = NukeProfiles.find(profiles, name)
        if (profile == null) NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NOT_FOUND) else NukeProfiles.Edit.Done(profiles - profile)
    }

    /**
     * Reads the profiles once, computes the edit, then hands that result to editNukeProfiles
     * whether it is Done or Refused. Refusals also set a message. The when must cover every
     * Refusal, so a new reason will not compile until it gets a message here.
     */
    private fun editProfiles(transform: suspend (List<NukeProfile>) -> NukeProfiles.Edit) {
        viewModelScope.launch {
            val current = preferences.nukeProfiles.first()
            val edit = transform(current)
            preferences.editNukeProfiles { edit }
            if (edit is NukeProfiles.Edit.Refused) {
                _message.value = when (edit.reason) {
                    NukeProfiles.Refusal.BLANK_NAME -> "Give the profile a name."
                    NukeProfiles.Refusal.NAME_TOO_LONG -> "Keep the name to 30 characters."
                    NukeProfiles.Refusal.NAME_TAKEN -> "A profile with that name already exists."
                    NukeProfiles.Refusal.NOT_FOUND -> "That profile is gone."
                }
            }
        }
    }

    /**
     * Called by the screen after the snackbar is gone, so the next message shows even if its text
     * is the same.
     */
    fun clearMessage() {
        _message.value = null
    }
}
