package com.valvoro.nudge.data.repository

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.service.categoryOf
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * The launcher apps on the device, with their names and icons, cached until a package change
 * clears the caches (AndroidPackageFacts does that on package broadcasts and bumps [_changes]).
 */
class InstalledAppsRepository(context: Context) {

    /** One launcher app. */
    data class AppInfo(
        val packageName: String,
        val appName: String,
        val icon: Drawable?,
        val category: AppCategory,
    )

    val source = PackageManagerAppsSource(context)

    @Volatile
    var cachedApps: List<AppInfo>? = null
    val nameCache = ConcurrentHashMap<String, String>()
    val iconCache = ConcurrentHashMap<String, Drawable>()
    val iconMisses: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Counts package changes, so collectors can reload. */
    val _changes = MutableStateFlow(0L)

    /** Launcher apps other than this one and the excluded system packages, sorted by name. */
    suspend fun getInstalledApps(): List<AppInfo> {
        cachedApps?.let { return it }
        return withContext(Dispatchers.IO) { loadApps() }.also { cachedApps = it }
    }

    private fun loadApps(): List<AppInfo> {
        val context = source.context
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val resolved = pm.queryIntentActivities(intent, 0)
        val ownPackage = context.packageName
        val apps = ArrayList<AppInfo>()
        for (resolveInfo in resolved) {
            val ai = resolveInfo.activityInfo
            // Skips this app itself, the excluded packages and entries with no activityInfo.
            val pkg = ai?.packageName?.takeIf {
                it != ownPackage && it !in PackageManagerAppsSource.EXCLUDED_PACKAGES
            }
            if (pkg != null && ai != null) {
                val label = resolveInfo.loadLabel(pm).toString()
                // The package can disappear between the query and this lookup, so a missing icon
                // becomes null rather than an error.
                val icon: Drawable? = try {
                    pm.getApplicationIcon(pkg)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                apps += AppInfo(
                    pkg,
                    label,
                    icon,
                    categoryOf(ai.applicationInfo?.category ?: ApplicationInfo.CATEGORY_UNDEFINED),
                )
            }
        }
        // An app with several launcher activities appears once, keeping the first entry. The sort
        // uses plain String order, so "Zoom" sorts before "alarm".
        return apps.distinctBy { it.packageName }.sortedBy { it.appName }
    }

    /** The app's label, or the package name when it is not installed. */
    fun resolveAppName(packageName: String): String = nameCache.getOrPut(packageName) {
        val pm = source.context.packageManager
        try {
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
    }

    /** The app's icon, or null when it is not installed. */
    fun resolveIcon(packageName: String): Drawable? {
        iconCache[packageName]?.let { return it }
        if (packageName in iconMisses) return null
        val icon = try {
            source.context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (icon == null) iconMisses += packageName else iconCache[packageName] = icon
        return icon
    }
}
