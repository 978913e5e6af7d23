package com.valvoro.nudge.service

import android.content.Context
import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.flow.first

/**
 * The daily emergency pass: once every 24 hours the block screen can let an app through for
 * [PASS_MS]. Uses are stored as "package=timestampMs" entries separated by ';', the form the
 * block screen reads back.
 */
class EmergencyPassManager(
    private val context: Context,
    private val prefs: NudgePreferences,
) {
    /** The app the running pass is for and when it ends, or null with no pass running. */
    @Volatile
    private var active: Pair<String, Long>? = null

    /** True when the pass is switched on and none was used in the last 24 hours. */
    suspend fun canUse(nowMs: Long = System.currentTimeMillis()): Boolean {
        if (!prefs.emergencyPassEnabled.first()) return false
        val lastUse = parseUsage(prefs.emergencyPassUsage.first()).values.maxOrNull() ?: return true
        return nowMs - lastUse >= REFILL_MS
    }

    /** Uses the day's pass on [packageName]. Returns false when no pass is left. */
    suspend fun use(packageName: String, nowMs: Long = System.currentTimeMillis()): Boolean {
        if (!canUse(nowMs)) return false
        val usage = parseUsage(prefs.emergencyPassUsage.first())
        usage[packageName] = nowMs
        prefs.saveEmergencyPassUsage(formatUsage(usage))
        active = packageName to nowMs + PASS_MS
        return true
    }

    /** True while the pass used on [packageName] is running. */
    fun isActive(packageName: String, nowMs: Long = System.currentTimeMillis()): Boolean {
        val (pkg, until) = active ?: return false
        if (nowMs < until) return pkg == packageName
        active = null
        return false
    }

    companion object {
        const val PASS_MS = 2 * 60_000L
        const val REFILL_MS = 24L * 60L * 60L * 1000L

        /** "a=1;b=2" gives {a=1, b=2}; malformed entries are skipped, a repeated package's later entry wins. */
        fun parseUsage(raw: String): MutableMap<String, Long> =
            raw.split(';').mapNotNull {
                val eq = it.indexOf('=')
                if (eq <= 0) return@mapNotNull null
                val at = it.substring(eq + 1).toLongOrNull()?.takeIf { ms -> ms >= 0L } ?: return@mapNotNull null
                it.substring(0, eq) to at
            }.toMap(linkedMapOf())

        fun formatUsage(usage: Map<String, Long>): String = usage.entries.joinToString(";") { "${it.key}=${it.value}" }
    }
}
