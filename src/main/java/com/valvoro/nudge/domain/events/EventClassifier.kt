package com.valvoro.nudge.domain.events

import com.valvoro.nudge.domain.windows.WindowKind
import com.valvoro.nudge.domain.windows.WindowSnapshot

/**
 * Decides what foreground an accessibility event means, using the event and live window data.
 */
class EventClassifier(
    val ownPackageName: String?,
    val systemPackages: Set<String>,
    val imePackages: () -> Set<String>,
    val awarenessOverlayClassNames: Set<String>,
    val windows: () -> WindowSnapshot?,
) {
    /**
     * Returns [ForegroundSignal.AppWindow] for the event's package unless the live window data
     * shows the event is only transient UI, in which case [ForegroundSignal.Transient].
     */
    fun appWindowUnlessWindowsDisagree(record: AccessibilityEventRecord): ForegroundSignal {
        val pkg = record.packageName

        // Without a window snapshot, the event's package is taken as the foreground app.
        val snapshot = windows() ?: return ForegroundSignal.AppWindow(pkg)

        val windows = snapshot.windows

        // The event's own window is a non-application layer: it's transient UI. Windows the
        // snapshot doesn't list fall through to the application-layer checks below.
        val eventWindow = if (record.windowId != -1) windows.find { it.windowId == record.windowId } else null
        // A window with a null kind is not treated as transient and falls through to the checks
        // below.
        if (eventWindow?.kind != null && eventWindow.kind != WindowKind.APPLICATION) {
            return ForegroundSignal.Transient(pkg)
        }

        // pkg has application windows but none holds focus, while another app's window does:
        // pkg isn't foreground.
        val appWindows = snapshot.applicationWindowsOf(pkg)
        // A package with no application windows skips this check and is only judged by the IME
        // check below.
        if (appWindows.isNotEmpty() && appWindows.none { it.holdsFocus }) {
            val holders = windows.filter {
                // Windows with no package, and pkg's own windows, never count as the competing
                // focus holder.
                it.kind == WindowKind.APPLICATION && it.holdsFocus && it.packageName != null && it.packageName != pkg
            }
            if (holders.isNotEmpty()) return ForegroundSignal.Transient(pkg)
        }

        // An IME is showing and no window belongs to the event's package: if another app's
        // window holds focus, the event is transient.
        if (windows.any { it.kind == WindowKind.INPUT_METHOD }) {
            // A window of any kind from pkg, not just an application window, keeps the event as
            // AppWindow.
            val hasPackageWindow = windows.any { it.packageName == pkg }
            if (!hasPackageWindow) {
                val holders = windows.filter {
                    it.kind == WindowKind.APPLICATION && it.holdsFocus && it.packageName != null && it.packageName != pkg
                }
                if (holders.isNotEmpty()) {
                    return ForegroundSignal.Transient(pkg)
                }
            }
        }

        return ForegroundSignal.AppWindow(pkg)
    }

    /**
     * Decides what foreground an event means when its package is NOT a visible user app.
     * Nudge's awareness overlay windows report as [ForegroundSignal.AwarenessOverlay], its
     * other windows as [ForegroundSignal.OwnUi]; null when no case applies.
     */
    fun notOnScreen(
        packageName: String,
        className: String?,
        resumedNudgeActivity: String?,
        pipOnlyPackages: Set<String>,
    ): ForegroundSignal? {
        return when {
            // PiP-only packages are checked first, so they win even over Nudge's own package.
            pipOnlyPackages.contains(packageName) -> ForegroundSignal.PipOnly(packageName)
            packageName == ownPackageName ->
                if (className != null && className in awarenessOverlayClassNames) ForegroundSignal.AwarenessOverlay(packageName)
                else ForegroundSignal.OwnUi(packageName)
            // imePackages() is only called when the earlier branches don't match.
            packageName == "android" ||
                packageName in imePackages() ||
                (resumedNudgeActivity != null && packageName == resumedNudgeActivity) -> ForegroundSignal.Transient(packageName)
            else -> null
        }
    }

}
