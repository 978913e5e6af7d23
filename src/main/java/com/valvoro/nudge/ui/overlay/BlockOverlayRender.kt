package com.valvoro.nudge.ui.overlay

import com.valvoro.nudge.data.repository.InstalledAppsRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

/**
 * Results go into the Ref holders instead of a return value, and each holder is assigned once the
 * function returns normally.
 */
internal suspend fun BlockOverlayActivity.loadBlockScreenState(
    resolvedTitlePool: Ref.ObjectRef<List<String>>,
    resolvedSubtitlePool: Ref.ObjectRef<List<String>>,
    resolvedHardBlockPool: Ref.ObjectRef<List<String>>,
    cameraPreviewOnBlockScreens: Ref.BooleanRef,
    initialPassUiState: Ref.ObjectRef<EmergencyPassUiState?>,
    blockedPackageForPass: String,
    resolvedRedirectTarget: Ref.ObjectRef<InstalledAppsRepository.AppInfo?>,
    blockedPackageSet: LinkedHashSet<String>,
) {
    // Resolve the block-screen message pools from the user's custom texts
    // and the built-in defaults.
    resolvedTitlePool.element = NudgeMessages.resolvePool(
        nudgePreferences.customDelayTitles.first(), NudgeMessages.delayTitles)
    resolvedSubtitlePool.element = NudgeMessages.resolvePool(
        nudgePreferences.customDelaySubtitles.first(), NudgeMessages.delaySubtitles)
    resolvedHardBlockPool.element = NudgeMessages.resolvePool(
        nudgePreferences.customHardBlockMessages.first(), NudgeMessages.hardBlockMessages)

    // Read whether the live camera preview should be shown on the block screens
    cameraPreviewOnBlockScreens.element = nudgePreferences.cameraOnBlockScreens.first()

    // Compute the initial Emergency-Pass uiState for this blocked app.
    // Web or blank package, or pass disabled -> LockedHidden; used within the
    // last 24h -> Exhausted; otherwise Ready. Usage is stored as
    // "package=timestampMs" entries separated by ';'.
    val passEnabled = nudgePreferences.emergencyPassEnabled.first()
    val usageRaw = nudgePreferences.emergencyPassUsage.first()
    val usageMap: MutableMap<String, Long> = if (usageRaw.isBlank()) {
        linkedMapOf()
    } else {
        // Malformed entries are skipped instead of failing the parse, and when a package repeats,
        // its later entry wins.
        usageRaw.split(';').mapNotNull {
            if (it.isBlank()) null
            else {
                val eq = it.indexOf('=')
                // eq <= 0 rejects an empty package name and a trailing '=' leaves no timestamp.
                // Negative or non-numeric times also drop the entry.
                if (eq <= 0 || eq == it.length - 1) null
                else it.substring(0, eq) to (it.substring(eq + 1).toLongOrNull()?.takeIf { ms -> ms >= 0L } ?: return@mapNotNull null)
            }
        }.toMap(linkedMapOf())
    }
    val nowMs = System.currentTimeMillis()
    initialPassUiState.element = when {
        blockedPackageForPass.isBlank() || blockedPackageForPass == "web" -> {
            EmergencyPassUiState.LockedHidden
        }
        !passEnabled -> EmergencyPassUiState.LockedHidden
        else -> {
            // The latest use of any package, not only the blocked one, decides exhaustion.
            val lastUse = usageMap.values.maxOrNull()
            if (lastUse != null && (nowMs - lastUse) < 24L * 60L * 60L * 1000L) {
                val last = usageMap.values.maxOrNull()
                // Example: used at 10,000 ms, now 20,000 ms, so the refill comes in 86,390,000 ms.
                val nextReadyAt = if (last != null) last + 24L * 60L * 60L * 1000L else 0L
                EmergencyPassUiState.Exhausted(
                    millisUntilRefill = (nextReadyAt - nowMs).coerceAtLeast(0L)
                )
            } else EmergencyPassUiState.Ready
        }
    }

    // Resolve the redirect app for the hard-block CTA. Null when it can't be resolved.
    resolvedRedirectTarget.element = try {
        redirectAppRepository.current(blockedPackageSet)
    } catch (e: Exception) {
        // The failure is logged, not rethrown, so the target is left null instead of aborting the
        // load.
        nudgeLogger.e("redirect app could not be resolved", e)
        null
    }
}
