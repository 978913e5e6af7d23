package com.valvoro.nudge.ui.widget

/**
 * Immutable values the widget layout renders from. No logic in the UI — the Glance
 * composables only draw what these say.
 */
object WidgetSnapshot {

    data class TopBlocked(val apps: List<BlockedApp>) {
        companion object {
            val EMPTY = TopBlocked(emptyList())
        }
    }

    data class BlockedApp(
        val packageName: String,
        val label: String,
        val count: Int,
        val barPercent: Int,
    )

    data class Today(
        /** Pre-formatted, "< 1m" under a minute, or "--" without usage access. */
        val screenTime: String,
        /** Number of nudges shown today. */
        val blocked: Int,
        /** Number of times the user changed their mind today. */
        val walkedAway: Int,
        val hasUsagePermission: Boolean,
    ) {
        companion object {
            /**
             * Matches the no-usage-access rendering: "--" with zero counts.
             */
            val EMPTY = Today(
                screenTime = "--",
                blocked = 0,
                walkedAway = 0,
                hasUsagePermission = false,
            )
        }
    }

    data class Protection(
        val enabled: Boolean,
        /** Only meaningful when [enabled]; [state] checks [enabled] first. */
        val degraded: Boolean,
        val strictModeEnabled: Boolean,
        val nukeActive: Boolean,
    ) {
        /** Off wins over degraded; degraded only shows while protection is enabled. */
        val state: ProtectionState
            get() = when {
                // Checked first so that off wins even when degraded is also true.
                !enabled -> ProtectionState.OFF
                degraded -> ProtectionState.DEGRADED
                else -> ProtectionState.ON
            }

        companion object {
            /**
             * Before the first read, the widget shows protection ON with strict mode on, not OFF.
             */
            val EMPTY =
                Protection(
                    enabled = true,
                    degraded = false,
                    strictModeEnabled = true,
                    nukeActive = false,
                )
        }
    }
}
