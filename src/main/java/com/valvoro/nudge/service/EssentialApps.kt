package com.valvoro.nudge.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.AlarmClock
import android.provider.Settings
import android.provider.Telephony
import android.service.autofill.AutofillService
import android.telecom.TelecomManager
import android.view.inputmethod.InputMethodManager
import com.valvoro.nudge.domain.lock.StrictModeEscapeGuard
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.packages.EssentialPackages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the "essential" package set (see [NukePolicy]) from the device rather
 * than hand-curated lists.
 *
 * Each signal ([EssentialSource]) resolves in isolation: a failure to read one
 * contributes nothing instead of aborting the lookup. The union always includes
 * [STATIC_ESSENTIALS], so even a completely failed resolution cannot yield an empty set.
 *
 * Results are cached for [REFRESH_MS]. [cachedOrNull] exposes the last result without
 * resolving; the suspending [current] resolves off the main thread.
 */
class EssentialApps(
    private val sources: List<EssentialSource>,
    logger: NudgeLog,
    /**
     * Browser signal, resolved separately from [sources]; packages it yields are left
     * out of what [sources] contribute to the essential set. Kept as a source so its
     * failure is the same one-signal non-event as every other's.
     */
    private val browsers: EssentialSource,
) : EssentialPackages {

    private val logger = logger.tagged("EssentialApps")

    @Volatile private var cached: Set<String>? = null
    @Volatile private var cachedAt: Long = 0

    /**
     * The browser set resolved alongside [cached], so [browsers] can serve the same
     * tier [current] does instead of re-resolving each time.
     */
    @Volatile private var cachedBrowsers: Set<String>? = null

    /** Production wiring: device signals. */
    constructor(context: Context, logger: NudgeLog) : this(
        deviceSources(context),
        logger,
        deviceBrowsers(context),
    )

    /**
     * Browser packages, resolved alongside [current]; falls back to [KNOWN_BROWSERS]
     * when no browser set has been resolved.
     */
    override suspend fun browsers(): Set<String> =
        // Resolving must run off the main thread; a cache hit on a shared, install-driven
        // signal must not re-resolve on every open.
        current().let { cachedBrowsers ?: KNOWN_BROWSERS }

    /** The last [current] result with no fresh resolution, or null before the first one. */
    fun cachedOrNull(): Set<String>? = cached

    /** Returns the cached set while fresh; otherwise resolves on [Dispatchers.IO]. */
    override suspend fun current(): Set<String> {
        // This takes one read of the volatile field, so the null check and the returned value are
        // the same set.
        val cached = cached
        // Example: a set resolved at t=0 is returned as is up to t=299999 ms. From t=300000 it is
        // resolved again.
        if (cached != null && System.currentTimeMillis() - cachedAt < REFRESH_MS) return cached
        return withContext(Dispatchers.IO) { packages() }
    }

    /** The current essential set, resolved if the cached one has gone stale. */
    fun packages(now: Long = System.currentTimeMillis()): Set<String> {
        // Checked again here because packages() can also be called directly, without current().
        // Two callers that both miss may each resolve, and the last write wins.
        cached?.let { if (now - cachedAt < REFRESH_MS) return it }
        val browsers = browserPackages()
        // Browsers are resolved first so that each source's contribution can exclude them. The
        // exclusion never touches STATIC_ESSENTIALS, so a browser in that floor stays essential.
        val essentials = resolve(except = browsers)
        // The browser set is stored before the essential set is published. Once browsers() sees
        // the cache refreshed through current(), cachedBrowsers is already filled.
        cachedBrowsers = browsers
        this.cached = essentials
        // cachedAt is written after cached, so a concurrent reader may briefly pair the new set
        // with the old time. At worst that reader resolves again.
        cachedAt = now
        return essentials
    }

    /** Forget the last resolution. Call when a signal source may have changed. */
    fun invalidate() {
        // Only the essential set is cleared. cachedBrowsers is replaced on the next resolution,
        // which this forces.
        cached = null
    }

    private fun browserPackages(): Set<String> {
        // The known browsers always count, whether or not the device resolution succeeds.
        val resolved = (KNOWN_BROWSERS + resolveOrEmpty(browsers)).filterTo(mutableSetOf()) { it.isNotBlank() }
        return resolved
    }

    private fun resolve(except: Set<String>): Set<String> {
        val resolved = STATIC_ESSENTIALS.toMutableSet()
        sources.forEach { source -> resolved += resolveOrEmpty(source) - except }
        // Blank names are dropped from both the static floor and the device results.
        return resolved.filterTo(mutableSetOf()) { it.isNotBlank() }
    }

    /**
     * Only Exception is caught. An Error from a source still propagates and aborts the whole
     * resolution.
     */
    private fun resolveOrEmpty(source: EssentialSource): Set<String> = try {
        source.resolve()
    } catch (e: Exception) {
        logger.w("essential apps: could not resolve ${source.label}", e)
        emptySet()
    }

    companion object {
        /**
         * 5 × 60000 ms = 300000 ms, which is five minutes.
         */
        private const val REFRESH_MS = 5 * 60_000L

        /** Emergency apps, always part of the essential set. */
        val EMERGENCY_PACKAGES: Set<String> = setOf(
            "com.android.emergency",
            "com.google.android.apps.safetyhub",
        )

        private const val ACTION_EMERGENCY_ASSISTANCE = "android.telephony.action.EMERGENCY_ASSISTANCE"

        /** Packages that are essential regardless of what the device signals report. */
        val STATIC_ESSENTIALS: Set<String> = NukePolicy.STATIC_FLOOR +
            NudgeAccessibilityService.SYSTEM_PACKAGES +
            NudgeAccessibilityService.IME_PACKAGES +
            StrictModeEscapeGuard.SETTINGS_PACKAGES +
            EMERGENCY_PACKAGES

        /** Labels of the sources built by [deviceSources], in order. */
        val DEVICE_SOURCE_LABELS = listOf(
            "self", "launchers", "dialer", "keyboards", "sms",
            "clock", "emergency", "accessibility", "autofill",
        )

        /**
         * Browsers [WebDomainDetector] knows URL bars for. Always part of the browser set,
         * so a failed device resolution still leaves these.
         */
        val KNOWN_BROWSERS = WebDomainDetector.BROWSER_URL_BAR_IDS.keys

        internal fun deviceBrowsers(context: Context): EssentialSource = EssentialSource("browsers") {
            // Any activity that can open a web link.
            val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
            // MATCH_ALL also counts browsers that are not default handlers, unlike the HOME
            // query's MATCH_DEFAULT_ONLY.
            context.packageManager.activityPackages(browser, PackageManager.MATCH_ALL)
        }

        internal fun deviceSources(context: Context): List<EssentialSource> {
            // packageManager is read inside each source's lambda, so a failure getting it is
            // caught per source by resolveOrEmpty.
            val pm: () -> PackageManager = { context.packageManager }
            return listOf(
                EssentialSource("self") { setOf(context.packageName) },
                EssentialSource("launchers") {
                    // Only activities that can act as the default HOME handler.
                    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    pm().activityPackages(home, PackageManager.MATCH_DEFAULT_ONLY)
                },
                // No telecom service or no default dialer contributes nothing.
                EssentialSource("dialer") {
                    // A missing or non-Telecom service gives null here rather than throwing.
                    val dialer = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
                    dialer?.defaultDialerPackage?.let { setOf(it) } ?: emptySet()
                },
                EssentialSource("keyboards") { enabledPackages(context) },
                EssentialSource("sms") { Telephony.Sms.getDefaultSmsPackage(context)?.let { setOf(it) } ?: emptySet() },
                EssentialSource("clock") {
                    pm().activityPackages(Intent(AlarmClock.ACTION_SHOW_ALARMS), 0)
                },
                EssentialSource("emergency") {
                    pm().activityPackages(Intent(ACTION_EMERGENCY_ASSISTANCE), 0)
                },
                // Enabled accessibility services are stored as colon-separated
                // `package/service` entries; only the package part is kept.
                EssentialSource("accessibility") {
                    val raw = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    )
                    if (raw.isNullOrBlank()) emptySet()
                    else raw.split(':').mapNotNullTo(mutableSetOf()) {
                        // Example: "com.a/.Svc:com.b/com.b.X" gives {com.a, com.b}. Empty entries,
                        // such as the one between "::", are dropped.
                        it.trim().substringBefore('/').trim().ifEmpty { null }
                    }
                },
                // Packages providing an autofill service.
                EssentialSource("autofill") {
                    pm().queryIntentServices(Intent(AutofillService.SERVICE_INTERFACE), 0)
                        .mapNotNullTo(mutableSetOf()) { it.serviceInfo?.packageName }
                },
            )
        }

        private fun PackageManager.activityPackages(intent: Intent, flags: Int): Set<String> =
            queryIntentActivities(intent, flags).mapNotNullTo(mutableSetOf()) {
                it.activityInfo?.packageName
            }

        /** Packages of the enabled keyboards (input methods). */
        private fun enabledPackages(context: Context): Set<String> {
            val inputMethods = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return emptySet()
            return inputMethods.enabledInputMethodList.mapTo(mutableSetOf()) { it.packageName }
        }
    }
}
