package com.valvoro.nudge.service

import com.valvoro.nudge.domain.windows.ScreenWindow
import com.valvoro.nudge.domain.windows.WindowKind
import com.valvoro.nudge.domain.windows.WindowSnapshot

/**
 * Reads the live window list through the injected `readRawWindows` and
 * `readDisplaySize` lambdas and turns it into a [WindowSnapshot].
 *
 * [ownerOf] caches the resolved owner package per live window id, and the
 * cache is pruned whenever a fresh window list comes in.
 */
class WindowSnapshotReader(
    private val readRawWindows: () -> List<RawWindow>,
    private val readDisplaySize: () -> Pair<Int, Int>?,
) {
    /** windowId -> resolved owner package. */
    private val ownerByWindowId: HashMap<Int, String> = HashMap()

    private fun ownerOf(window: RawWindow): String? {
        // Only non-blank owners are cached, so a window whose package fails to resolve is tried
        // again on each read.
        if (window.windowId in ownerByWindowId) return ownerByWindowId[window.windowId]
        val resolved = window.resolvePackage()?.takeIf { it.isNotBlank() }
        if (resolved != null) ownerByWindowId[window.windowId] = resolved
        return resolved
    }

    /**
     * Reads a fresh snapshot now. Returns null on any read failure, or if the
     * display size isn't available.
     */
    fun read(): WindowSnapshot? = try {
        val rawWindows = readRawWindows()
        val display = readDisplaySize()
        // Drop cache entries for windows that are gone.
        val liveIds = rawWindows.mapTo(HashSet()) { it.windowId }
        // Pruning through the key view keeps the map no larger than the live window list. This
        // runs before the display check, so the cache is updated even when null is returned.
        ownerByWindowId.keys.retainAll(liveIds)
        val windows = rawWindows.map { raw ->
            ScreenWindow(
                windowId = raw.windowId,
                kind = raw.kind,
                packageName = if (raw.kind == WindowKind.APPLICATION) ownerOf(raw) else null,
                isActive = raw.isActive,
                isFocused = raw.isFocused,
                isPictureInPicture = raw.isPictureInPicture,
                bounds = raw.bounds,
            )
        }
        if (display == null) {
            null
        } else {
            WindowSnapshot(
                windows = windows,
                displayWidth = display.first,
                displayHeight = display.second,
            )
        }
    } catch (_: Exception) {
        // A failed read yields no snapshot.
        null
    }

    companion object {
        /** Minimum spacing between snapshot reads. */
        const val THROTTLE_MS: Long = 500L

        /** Sentinel "never read" timestamp. */
        const val NEVER: Long = Long.MIN_VALUE

        /**
         * Whether enough time has passed for the throttled window read to run
         * again; `force` requests an immediate read.
         */
        fun shouldRead(
            force: Boolean,
            lastReadAtMs: Long,
            nowMs: Long,
            throttleMs: Long = THROTTLE_MS,
        ): Boolean = force || lastReadAtMs == NEVER || nowMs - lastReadAtMs >= throttleMs

        /**
         * One-line, human-readable rendering of a snapshot.
         */
        fun describe(snapshot: WindowSnapshot?): String {
            if (snapshot == null) return "unavailable"
            val windows = snapshot.windows.joinToString(prefix = "[", postfix = "]") { w ->
                val tags = buildString {
                    // Tags follow a fixed order: id, kind, package, focused, active, pip, then
                    // size. For example: "3:application:pkg:focused:active:540x960".
                    append(w.windowId).append(':').append(w.kind.name.lowercase())
                    w.packageName?.let { append(':').append(it) }
                    if (w.isFocused) append(":focused")
                    if (w.isActive) append(":active")
                    if (w.isPictureInPicture) append(":pip")
                    // Size is shown only for application windows that don't fill the display.
                    if (w.kind == WindowKind.APPLICATION && !snapshot.isFullscreen(w)) {
                        val bounds = w.bounds
                        append(":").append(bounds.right - bounds.left).append('x')
                            .append(bounds.bottom - bounds.top)
                    }
                }
                tags
            }
            return "display=${snapshot.displayWidth}x${snapshot.displayHeight} $windows"
        }
    }
}
