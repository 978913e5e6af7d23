package com.valvoro.nudge.domain.bounce

import com.valvoro.nudge.domain.WebDomainMatcher

/**
 * Pure bounce-detection state machine. Feed it foreground changes and walls;
 * it decides when a streak of app/site hopping crosses the alert threshold.
 *
 * - A streak starts at a wall and lapses when the gap between walls leaves
 *   the window.
 * - It alerts on enough walls plus enough DISTINCT countable apps, or on
 *   enough DISTINCT website domains.
 * - A wall from the same source as the previous one advances the wall count
 *   only if the user went home or opened a countable app (or home screen)
 *   in between.
 */
class BounceDetector(
    /** Packages never added to the bounce streak and ignored when opened. */
    private val excludedPackages: Set<String>,
    /**
     * Classify a package as HOME, COUNTS, NOT_AN_APP, or UNKNOWN
     * (see [AppCountability]).
     */
    private val countability: (String) -> Countability,
    /**
     * Observability hook: called once per streak for each package that
     * classifies as NOT_AN_APP or HOME.
     */
    private val onNotCounted: (packageName: String, reason: Countability) -> Unit = { _, _ -> },
) {

    data class Config(
        /** A streak lapses when the gap since the last wall falls outside this window. */
        val windowMs: Long = 300_000L,
        /** Walls a streak needs before an app alert can fire. */
        val minWalls: Int = 2,
        /** Minimum DISTINCT countable apps for an app alert. */
        val minApps: Int = 4,
        /** Minimum DISTINCT web domains for a site alert. */
        val minSites: Int = 3,
        /** Quiet period after an alert fires. */
        val cooldownMs: Long = 1_800_000L,
        /** Safety cap so a pathological streak can't grow these sets unbounded. */
        val maxTrackedApps: Int = 64,
        val maxTrackedSites: Int = 64,
    )

    // This is always the defaults; the constructor takes no Config.
    private val config = Config()

    // --- running streak ---
    private var streakStartedAtMs: Long? = null  // null == cold / no streak
    // This is only meaningful while streakStartedAtMs is non-null; 0 is the cleared value.
    private var lastWallAtMs: Long = 0L
    private var lastWallPackage: String? = null
    private var lastWallKey: String? = null

    /** Packages opened since the most recent wall (other than that wall's own
     * package), cleared on each wall. A repeat wall from the same source
     * advances the streak only if one of these is a countable app or home. */
    private val openedSinceLastWall = linkedSetOf<String>()
    /**
     * Set when a home screen comes to the foreground between walls; the next
     * wall then advances the streak even from the same source.
     */
    private var wentHomeSinceLastWall = false

    private var walls = 0
    private val apps = linkedSetOf<String>()
    private val sites = linkedSetOf<String>()
    /** NOT_AN_APP and HOME packages already reported to onNotCounted in this streak. */
    private val reportedNotCounted = hashSetOf<String>()

    private var cooldownUntilMs: Long? = null

    private fun clearStreak() {
        streakStartedAtMs = null
        lastWallAtMs = 0L
        lastWallPackage = null
        lastWallKey = null
        wentHomeSinceLastWall = false
        openedSinceLastWall.clear()
        walls = 0
        apps.clear()
        sites.clear()
        reportedNotCounted.clear()
    }

    private fun coolingDown(now: Long): Boolean {
        val until = cooldownUntilMs ?: return false
        // The cooldown ends at exactly `until`, and the first check at or after it clears the
        // field.
        return if (now < until) true else { cooldownUntilMs = null; false }
    }

    /**
     * Wraps [countability] and reports each NOT_AN_APP or HOME package to
     * [onNotCounted] the first time it is seen in a streak ([reportedNotCounted]
     * deduplicates).
     */
    private fun countabilityOf(packageName: String): Countability {
        // countability is asked again on every call, so a package that was UNKNOWN earlier can
        // classify differently later.
        val result = countability(packageName)
        if (
            (result == Countability.NOT_AN_APP || result == Countability.HOME) &&
            packageName !in reportedNotCounted
        ) {
            reportedNotCounted += packageName
            onNotCounted(packageName, result)
        }
        return result
    }

    /**
     * Fires an alert when the streak crosses the app or site threshold, then
     * clears the streak and starts the cooldown.
     */
    private fun evaluate(now: Long): BounceAlert? {
        val streakStart = streakStartedAtMs ?: return null
        val span = now - streakStart
        // A span of 60_001 ms gives (60_001 + 59_999) / 60_000 = 2 minutes. A span of 0, or a
        // negative span, gives 1.
        val minutes = maxOf(
            1,
            (((if (span < 0) 0 else span) + 59_999) / 60_000).toInt()
        )

        // Only apps classified as COUNTS make up the distinct-app total.
        val launchable = apps.toList().filter { countabilityOf(it) == Countability.COUNTS }
        val fired: BounceAlert = when {
            // The app rule is checked first, so when both thresholds are met the alert is APPS.
            walls >= config.minWalls
                && launchable.size >= config.minApps -> {
                BounceAlert(launchable.size, minutes, BounceAlert.Unit.APPS, walls, launchable)
            }
            sites.size >= config.minSites -> BounceAlert(sites.size, minutes, BounceAlert.Unit.SITES, walls, emptyList())
            else -> return null
        }

        // The streak is cleared on firing, so the first wall after the cooldown starts a fresh
        // streak.
        clearStreak()
        cooldownUntilMs = now + config.cooldownMs
        return fired
    }

    /**
     * Clears the streak when the gap since the last wall lies outside the
     * window; returns true if it did.
     */
    private fun lapseIfExpired(now: Long): Boolean {
        if (streakStartedAtMs == null) return false
        val gap = now - lastWallAtMs
        // The window is inclusive: a gap of 300_000 ms keeps the streak. A negative gap (time
        // earlier than the last wall) lapses it.
        if (gap in 0..(config.windowMs)) return false
        clearStreak()
        return true
    }

    /** A wall was shown for [packageName], optionally on the web domain [webDomain]. */
    fun onWall(packageName: String, now: Long, webDomain: String?): BounceAlert? {
        if (coolingDown(now)) return null
        // The result is ignored: if the streak lapsed, the null check below starts a new one with
        // this wall.
        lapseIfExpired(now)

        // Web walls are keyed by base domain, app walls by package.
        val siteKey = webDomain
            ?.let { WebDomainMatcher.normalizeToBaseDomain(it.trim().lowercase()) }
            ?.takeIf { it.isNotBlank() }
            ?.let { "web:$it" }
        // Walls on two domains in the same browser package are different sources.
        val source = siteKey ?: packageName

        val active = streakStartedAtMs
        // This is the same set object, not a copy. It must be read before
        // openedSinceLastWall.clear() below.
        val reEntered = openedSinceLastWall
        if (active == null) {
            // First wall of a fresh streak (cold start or lapsed window).
            streakStartedAtMs = now
            walls = 1
        } else {
            val advances = when {
                // A different source, or a trip home since the last wall.
                source != lastWallKey || wentHomeSinceLastWall -> true
                // For example, the same wall shown again with nothing opened in between does not
                // add a wall.
                reEntered.isEmpty() -> false // same source with nothing opened since last wall
                else -> reEntered.any { p ->
                    val c = countabilityOf(p)
                    // Opens that are only NOT_AN_APP cannot advance a repeat wall from the same
                    // source.
                    c == Countability.COUNTS || c == Countability.HOME
                }
            }
            if (advances) {
                walls++
            }
        }

        lastWallAtMs = now
        lastWallPackage = packageName
        lastWallKey = source
        wentHomeSinceLastWall = false
        openedSinceLastWall.clear()
        // The wall's package is recorded whatever its classification; evaluate() filters it later.
        record(packageName, siteKey)
        return evaluate(now)
    }

    /**
     * ANY foreground change during an active streak. Classifies via countability():
     *
     * - HOME: marks [wentHomeSinceLastWall]; nothing else.
     * - COUNTS / NOT_AN_APP: added to openedSinceLastWall (unless it is the last
     *   wall's package) and recorded for the streak.
     * - UNKNOWN: ignored.
     */
    fun onAppOpened(packageName: String, now: Long): BounceAlert? {
        // Only walls start streaks; opens before the first wall are dropped.
        if (streakStartedAtMs == null) return null
        if (coolingDown(now)) return null
        // True means the streak was just cleared, so there is nothing to record into.
        if (lapseIfExpired(now)) return null // the streak just lapsed
        if (packageName in excludedPackages) return null

        when (countabilityOf(packageName)) {
            Countability.COUNTS, Countability.NOT_AN_APP -> {
                // The wall's own package is skipped, so returning to it does not count as having
                // left. The cap bounds the set.
                if (packageName != lastWallPackage && openedSinceLastWall.size < config.maxTrackedApps) {
                    openedSinceLastWall += packageName
                }
                record(packageName, null)
            }
            Countability.HOME -> {
                wentHomeSinceLastWall = true
                // Home screens are neither recorded nor evaluated; they only unlock the next
                // same-source wall.
                return null
            }
            Countability.UNKNOWN ->
                // No classification yet: leave the state untouched.
                return null
        }

        return evaluate(now)
    }

    /** Adds the package and web key to the streak's sets, up to their caps.
     * NOT_AN_APP packages are recorded too; [evaluate] counts only COUNTS. */
    private fun record(packageName: String, webDomain: String?) {
        // Excluded packages never enter the app set.
        if (packageName !in excludedPackages) {
            if (apps.size < config.maxTrackedApps) apps += packageName
        }
        if (webDomain != null && sites.size < config.maxTrackedSites) {
            sites += webDomain
        }
    }
}
