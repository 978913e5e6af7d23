package com.valvoro.nudge.domain.block

import com.valvoro.nudge.domain.events.ForegroundSignal

/**
 * Pure decision rules for the block-launch gate. No android.*, no state - every
 * rule here is decidable from its inputs alone.
 */
object BlockLaunchGate {

  /**
   * One launched block overlay. [windowShown] is whether its window has
   * appeared; [displacedArrival] holds the arrival it displaced, if any.
   */
  data class PendingOverlay(
    val packageName: String,
    val launchedAtMs: Long,
    val windowShown: Boolean,
    val id: Long,
    val decisionKey: String,
    val displaced: Boolean,
    val displacedArrival: Arrival?,
  )

  /** A launch of [targetPackage] that was dropped at [droppedAtMs]. */
  data class DeferredLaunch(val targetPackage: String, val droppedAtMs: Long)

  /** An expected arrival at [targetPackage] with the confrontation keys counted for it. */
  data class Arrival(val targetPackage: String, val countedKeys: List<String>)

  /** Watches for [targetPackage] to come back; [rescues] counts the rescues made so far. */
  data class ArrivalWatch(
    val targetPackage: String,
    val launchSeq: Long,
    val rescues: Int,
  )

  /**
   * Snapshot of a launch storm for reporting: [launches] counted over [windowMs], with the
   * [decisions] recorded. Nothing in this type ties [windowMs] to LaunchStorm.windowStartedAtMs,
   * so the caller must supply a consistent span.
   */
  data class StormReport(
    val targetPackage: String,
    val launches: Int,
    val windowMs: Long,
    val decisions: List<String>,
  )

  /** Launches of [targetPackage] counted since [windowStartedAtMs]. */
  data class LaunchStorm(
    val targetPackage: String,
    val windowStartedAtMs: Long,
    val launches: Int,
    val decisions: List<String>,
    val reported: Boolean,
  )

  /**
   * Armed for [packageName] at [armedAtMs]. walkAwayAfter drops it once Home, or a window of any
   * other package, takes the foreground.
   */
  data class WalkAway(val packageName: String, val armedAtMs: Long)

  /** Keeps [arrival] until Home or another app's window comes to the foreground. */
  fun arrivalAfterSignal(signal: ForegroundSignal, arrival: Arrival?): Arrival? =
    if (arrival == null) null
    else when (signal) {
      is ForegroundSignal.Home -> null
      is ForegroundSignal.AppWindow ->
        if (signal.packageName == arrival.targetPackage) arrival else null
      is ForegroundSignal.OwnUi -> arrival
      is ForegroundSignal.AwarenessOverlay -> arrival
      is ForegroundSignal.SystemSurface -> arrival
      is ForegroundSignal.Transient -> arrival
      is ForegroundSignal.PipOnly -> arrival
      is ForegroundSignal.NotForeground -> arrival
    }

  /** Keeps [watch] until Home or another app's window comes to the foreground. */
  fun arrivalWatchAfterSignal(signal: ForegroundSignal, watch: ArrivalWatch?): ArrivalWatch? =
    if (watch == null) null
    else when (signal) {
      is ForegroundSignal.Home -> null
      is ForegroundSignal.AppWindow ->
        if (signal.packageName == watch.targetPackage) watch else null
      is ForegroundSignal.OwnUi -> watch
      is ForegroundSignal.AwarenessOverlay -> watch
      is ForegroundSignal.SystemSurface -> watch
      is ForegroundSignal.Transient -> watch
      is ForegroundSignal.PipOnly -> watch
      is ForegroundSignal.NotForeground -> watch
    }

  /**
   * Identity of what a confrontation is about: the attributed package plus
   * any non-blank feature/domain discriminators.
   */
  fun confrontationKey(attributedPackage: String, feature: String?, domain: String?): String =
    buildString {
      // Example: confrontationKey("a.b", "reels", null) gives "a.b|feature=reels". The feature
      // part always comes before the domain part, so equal inputs always build equal keys.
      append(attributedPackage)
      // Null and blank discriminators both add nothing, so a blank feature and a null feature give
      // the same key.
      if (!feature.isNullOrBlank()) append("|feature=").append(feature)
      // With both discriminators set, "a.b", "reels", "x.org" gives
      // "a.b|feature=reels|domain=x.org".
      if (!domain.isNullOrBlank()) append("|domain=").append(domain)
    }

  /** confrontationKey plus the block mode and, when set, the daily marker. */
  fun decisionFingerprint(
    attributedPackage: String,
    blockMode: String = "DELAY",
    feature: String? = null,
    domain: String? = null,
    daily: Boolean = false,
  ): String =
    buildString {
      // The fingerprint extends the confrontation key. Two decisions about the same confrontation
      // therefore differ only when the mode or the daily flag differs. Example:
      // decisionFingerprint("a.b", daily = true) gives "a.b|mode=DELAY|daily".
      append(confrontationKey(attributedPackage, feature, domain))
      // The mode part is always written, even when it is the default "DELAY". A fingerprint built
      // without a mode therefore matches one built with "DELAY" passed explicitly.
      append("|mode=").append(blockMode)
      // The marker appears only when daily is true. There is no false form, so non-daily
      // fingerprints are one segment shorter.
      if (daily) append("|daily")
    }

  /** Keeps [launch] until Home or another app's window comes to the foreground. */
  fun deferredLaunchAfterSignal(
    signal: ForegroundSignal,
    launch: DeferredLaunch?,
  ): DeferredLaunch? =
    if (launch == null) null
    else when (signal) {
      is ForegroundSignal.Home -> null
      is ForegroundSignal.AppWindow ->
        if (signal.packageName == launch.targetPackage) launch else null
      is ForegroundSignal.OwnUi -> launch
      is ForegroundSignal.AwarenessOverlay -> launch
      is ForegroundSignal.SystemSurface -> launch
      is ForegroundSignal.Transient -> launch
      is ForegroundSignal.PipOnly -> launch
      is ForegroundSignal.NotForeground -> launch
    }

  /** Detection's fallback owner for signals that carry no package of their own. */
  fun foregroundAfter(signal: ForegroundSignal, fallback: String?): String? =
    when (signal) {
      is ForegroundSignal.AppWindow -> signal.packageName
      is ForegroundSignal.Home -> signal.packageName
      is ForegroundSignal.OwnUi -> signal.packageName
      is ForegroundSignal.AwarenessOverlay -> fallback
      is ForegroundSignal.SystemSurface -> fallback
      is ForegroundSignal.Transient -> fallback
      is ForegroundSignal.PipOnly -> fallback
      is ForegroundSignal.NotForeground -> fallback
    }

  /**
   * True when an overlay for the same package and decision was launched less
   * than 3 s ago and its window has not appeared yet.
   */
  fun isSameBlockInFlight(
    overlay: PendingOverlay?,
    packageName: String,
    decisionKey: String,
    nowMs: Long,
  ): Boolean =
    overlay != null && !overlay.windowShown &&
      overlay.packageName == packageName &&
      overlay.decisionKey == decisionKey &&
      nowMs - overlay.launchedAtMs < 3000L

  /** Keeps [storm] until Home or another app's window comes to the foreground. */
  fun stormAfterSignal(signal: ForegroundSignal, storm: LaunchStorm?): LaunchStorm? =
    if (storm == null) null
    else when (signal) {
      is ForegroundSignal.Home -> null
      is ForegroundSignal.AppWindow ->
        if (signal.packageName == storm.targetPackage) storm else null
      is ForegroundSignal.OwnUi -> storm
      is ForegroundSignal.AwarenessOverlay -> storm
      is ForegroundSignal.SystemSurface -> storm
      is ForegroundSignal.Transient -> storm
      is ForegroundSignal.PipOnly -> storm
      is ForegroundSignal.NotForeground -> storm
    }

  /** Keeps [away] until Home or another app's window comes to the foreground. */
  fun walkAwayAfter(signal: ForegroundSignal, away: WalkAway?): WalkAway? =
    if (away == null) null
    else when (signal) {
      is ForegroundSignal.Home -> null
      is ForegroundSignal.AppWindow ->
        if (signal.packageName == away.packageName) away else null
      is ForegroundSignal.OwnUi -> away
      is ForegroundSignal.AwarenessOverlay -> away
      is ForegroundSignal.SystemSurface -> away
      is ForegroundSignal.Transient -> away
      is ForegroundSignal.PipOnly -> away
      is ForegroundSignal.NotForeground -> away
    }
}
