package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.domain.packages.PackageFact
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.packages.PackageFactsCache
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Platform [PackageFacts] implementation, plus the package-change lifecycle
 * that owns this module's caches: one process-lifetime receiver, installed in
 * the [Context] constructor, invalidates this module's fact cache AND the
 * shared [InstalledAppsRepository]'s app/name/icon caches on PACKAGE_ADDED /
 * REPLACED / REMOVED / CHANGED.
 */
class AndroidPackageFacts(
    context: Context,
    private val io: CoroutineDispatcher,
    logger: NudgeLog,
    private val installedApps: Lazy<InstalledAppsRepository>,
) : PackageFacts {

    private val log = logger.tagged("PackageFacts")
    private val pm: PackageManager = context.packageManager
    private val ownPackageName: String = context.packageName
    private val cache = PackageFactsCache(::resolve)

    init {
        // The receiver is never unregistered; it lives as long as the process.
        try {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_CHANGED)
                // These broadcasts carry the changed package in intent data
                // ("package:<name>"); without this scheme filter the receiver
                // registers fine but sees no package change.
                addDataScheme("package")
            }
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(receiverContext: Context, intent: Intent) {
                    // For data "package:com.example", schemeSpecificPart is "com.example".
                    onPackageChanged(intent.data?.schemeSpecificPart)
                }
            }, filter)
        } catch (e: Exception) {
            // Without the receiver, cached facts and repository rows stay until invalidate or
            // invalidateAll is called.
            log.w("failed to register package-change receiver; facts will not be invalidated", e)
        }
    }

    /**
     * Reads the package's facts from PackageManager; a missing package
     * resolves to [PackageFact.NOT_INSTALLED].
     */
    private fun resolve(packageName: String): PackageFact = try {
        PackageFact(
            category = categoryOf(pm.getApplicationInfo(packageName, 0).category),
            launchable = pm.getLaunchIntentForPackage(packageName) != null,
            homeScreen = isHomeScreenPackage(packageName, ownPackageName) {
                pm.queryIntentActivities(homeIntentFor(it), 0).isNotEmpty()
            },
        )
    } catch (e: PackageManager.NameNotFoundException) {
        PackageFact.NOT_INSTALLED
    }

    override fun cachedOrNull(packageName: String): PackageFact? = cache.facts[packageName]

    override suspend fun factsFor(packageName: String): PackageFact {
        // A cached fact returns without switching to the io dispatcher.
        cache.facts[packageName]?.let { return it }
        return withContext(io) {
            try {
                // A NOT_INSTALLED result from resolve is cached and stays until a package-change
                // broadcast or invalidate drops it. If resolve throws anything else,
                // computeIfAbsent stores nothing, so the next call retries.
                cache.facts.computeIfAbsent(packageName) { cache.resolve(it) }
            } catch (e: Exception) {
                log.w("failed to read package facts for $packageName", e)
                // This fallback is returned but not cached, unlike a NameNotFoundException result.
                PackageFact.NOT_INSTALLED
            }
        }
    }

    /** Drops one package's cached fact. */
    fun invalidate(packageName: String) {
        cache.facts.remove(packageName)
    }

    /** Drops every cached fact. */
    fun invalidateAll() {
        // This clears only this module's facts; the repository caches are untouched.
        cache.facts.clear()
    }

    /**
     * The structural invalidation target: evict this module's entry AND every
     * PackageManager-derived row in the shared repository, then bump its
     * change counter.
     */
    internal fun onPackageChanged(packageName: String?) {
        // A broadcast without package data still clears every repository cache below.
        if (packageName != null) invalidate(packageName)
        // The repository is first obtained here, on the first package change, not at construction.
        val repository = installedApps.get()
        repository.cachedApps = null
        repository.nameCache.clear()
        repository.iconCache.clear()
        repository.iconMisses.clear()
        // update increments atomically, so each change gives collectors a new value even when
        // changes run concurrently.
        repository._changes.update { it + 1L }
    }
}

/**
 * PackageManager's category int → Nudge's enum. Unknown/undefined/future ints
 * collapse to UNDEFINED.
 */
fun categoryOf(category: Int): AppCategory = when (category) {
    ApplicationInfo.CATEGORY_GAME -> AppCategory.GAME
    ApplicationInfo.CATEGORY_AUDIO -> AppCategory.AUDIO
    ApplicationInfo.CATEGORY_VIDEO -> AppCategory.VIDEO
    ApplicationInfo.CATEGORY_IMAGE -> AppCategory.IMAGE
    ApplicationInfo.CATEGORY_SOCIAL -> AppCategory.SOCIAL
    ApplicationInfo.CATEGORY_NEWS -> AppCategory.NEWS
    ApplicationInfo.CATEGORY_MAPS -> AppCategory.MAPS
    ApplicationInfo.CATEGORY_PRODUCTIVITY -> AppCategory.PRODUCTIVITY
    else -> AppCategory.UNDEFINED
}

/**
 * setPackage narrows the home query to this one package.
 */
fun homeIntentFor(packageName: String): Intent =
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(packageName)

/**
 * The && short-circuits, so resolvesHome, and with it the PackageManager query, runs only for
 * packages the sanitizer keeps.
 */
fun isHomeScreenPackage(
    packageName: String,
    ownPackageName: String,
    resolvesHome: (String) -> Boolean,
): Boolean = NudgeAccessibilityService.sanitizeLauncherPackages(listOf(packageName), ownPackageName)
    .contains(packageName) && resolvesHome(packageName)
